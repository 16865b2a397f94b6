/*
 * Binds a MagazineViewHolder to its card layout. It fills the four view fields by id and puts a
 * click listener and a long-click listener on the card root, which call the holder's OnClick and
 * OnLongClick. The card view is kept so unbind can detach both listeners, and unbind may be called
 * only once.
 */
package de.selvavex.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.selvavex.app.R;

public class MagazineViewHolder_ViewBinding implements Unbinder {
  private MagazineViewHolder target;

  private View view2131230996;

  public MagazineViewHolder_ViewBinding(final MagazineViewHolder target, View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.cardview_image, "field 'imageView'", ImageView.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.cardview_text1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.cardview_text2, "field 'textView2'", TextView.class);
    target.favouriteImageView = Utils.findRequiredViewAsType(source, R.id.favourite, "field 'favouriteImageView'", ImageView.class);
    // The card root has no field of its own; it is looked up only so the listeners can be
    // attached.
    view = Utils.findRequiredView(source, R.id.magazine_cardview, "method 'OnClick' and method 'OnLongClick'");
    view2131230996 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
    // Long clicks are not debounced, and the holder's return value decides whether the event is
    // consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.OnLongClick();
      }
    });
  }

  @Override
  public void unbind() {
    MagazineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView1 = null;
    target.textView2 = null;
    target.favouriteImageView = null;

    // Both listeners capture the holder, so both are cleared.
    view2131230996.setOnClickListener(null);
    view2131230996.setOnLongClickListener(null);
    view2131230996 = null;
  }
}
