/*
 * Wires the two scroll buttons of CategoryFragment: the constructor looks up each view, stores it
 * in the fragment's field and routes its clicks to onTopScroll or onBottomScroll, while unbind
 * undoes all of it.
 */
package de.selvavex.app.usecases.category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.selvavex.app.R;

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  private View scrollTopClickable;
  private View scrollBottomClickable;

  @UiThread
  public CategoryFragment_ViewBinding(final CategoryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.scrollTop, "field 'scrollTop' and method 'onTopScroll'");
    target.scrollTop = view;
    scrollTopClickable = view;
    // The debouncing listener filters rapid repeat clicks before calling into the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTopScroll();
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollBottom, "field 'scrollBottom' and method 'onBottomScroll'");
    target.scrollBottom = view;
    scrollBottomClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBottomScroll();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollTop = null;
    target.scrollBottom = null;

    scrollTopClickable.setOnClickListener(null);
    scrollTopClickable = null;
    scrollBottomClickable.setOnClickListener(null);
    scrollBottomClickable = null;
  }
}
