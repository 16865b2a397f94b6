/*
 * Binds ImageOfferActivity's three @BindView fields to the views with matching ids and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, and a missing
 * view or one of the wrong type makes binding fail at once.
 */
package de.selvavex.app.usecases.offers.usecases.image_offer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.selvavex.app.R;

public class ImageOfferActivity_ViewBinding implements Unbinder {
  private ImageOfferActivity target;

  @UiThread
  public ImageOfferActivity_ViewBinding(ImageOfferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageOfferActivity_ViewBinding(ImageOfferActivity target, View source) {
    this.target = target;

    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageOfferActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;
    target.mTitle = null;
    target.mText = null;
  }
}
