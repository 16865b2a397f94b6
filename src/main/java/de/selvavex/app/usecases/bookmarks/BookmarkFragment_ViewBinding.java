/*
 * Looks up the fragment's progress view, recycler view and empty view by id and stores them on the
 * fragment, checking that the recycler view is a RecyclerView. unbind clears all three references
 * and throws if it has already run.
 */
package de.selvavex.app.usecases.bookmarks;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.selvavex.app.R;

public class BookmarkFragment_ViewBinding implements Unbinder {
  private BookmarkFragment target;

  @UiThread
  public BookmarkFragment_ViewBinding(BookmarkFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout.
    target.mProgressView = Utils.findRequiredView(source, R.id.sharemag_loader, "field 'mProgressView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BookmarkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressView = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
