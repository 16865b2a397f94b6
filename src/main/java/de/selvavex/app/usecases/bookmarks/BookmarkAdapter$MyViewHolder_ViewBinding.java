/*
 * Wires a bookmark row's views into its view holder. The image and text views are looked up by id
 * and stored on the holder, and the delete view gets a debounced click listener that calls the
 * holder's deleteBookmark. unbind reverses all of this and may run only once.
 */
package de.selvavex.app.usecases.bookmarks;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;
import de.selvavex.app.R;

public class BookmarkAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private BookmarkAdapter.MyViewHolder target;

  /**
   * Kept only so unbind can detach the click listener from the delete view.
   */
  private View view7f090080;

  @UiThread
  public BookmarkAdapter$MyViewHolder_ViewBinding(final BookmarkAdapter.MyViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or the view has
    // another type, and the quoted text names the member in that error.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.magazine_image, "field 'mImageView'", CircleImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.magazine_text, "field 'mTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.delete_bookmark, "method 'deleteBookmark'");
    view7f090080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.deleteBookmark(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookmarkAdapter.MyViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTextView = null;

    view7f090080.setOnClickListener(null);
    view7f090080 = null;
  }
}
