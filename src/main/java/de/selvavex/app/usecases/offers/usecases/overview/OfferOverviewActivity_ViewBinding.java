/*
 * Implements ButterKnife's Unbinder for OfferOverviewActivity. The constructor finds each required
 * view by ID in the source view, checks its type and writes it into the activity's package-visible
 * fields. unbind nulls those fields and can succeed only once.
 */
package de.selvavex.app.usecases.offers.usecases.overview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import de.selvavex.app.R;

public class OfferOverviewActivity_ViewBinding implements Unbinder {
  private OfferOverviewActivity target;

  @UiThread
  public OfferOverviewActivity_ViewBinding(OfferOverviewActivity target) {
    // Uses the window's decor view as the source, so both the normal and fullscreen layouts must
    // contain all seven IDs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfferOverviewActivity_ViewBinding(OfferOverviewActivity target, View source) {
    this.target = target;

    // Utils reports a missing ID or a wrong view class using the quoted field description.
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", CollapsingToolbarLayout.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeaderView'", ImageView.class);
    target.mOverlay = Utils.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubTitle'", TextView.class);
    target.mOfferList = Utils.findRequiredViewAsType(source, R.id.offerList, "field 'mOfferList'", RecyclerView.class);
    target.mCircularProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mCircularProgressView'", CircularProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferOverviewActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarLayout = null;
    target.mHeaderView = null;
    target.mOverlay = null;
    target.mTitle = null;
    target.mSubTitle = null;
    target.mOfferList = null;
    target.mCircularProgressView = null;
  }
}
