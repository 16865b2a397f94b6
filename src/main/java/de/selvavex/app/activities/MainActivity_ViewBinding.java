/*
 * Connects a MainActivity to the views in its layout. The constructor looks up each required view
 * by id and stores it in the activity's fields. Clicks on the logo, info icon and help icon are
 * routed to the matching activity methods through debouncing listeners. The three clickable views
 * are also kept in this binding so unbind can detach their listeners later. unbind may be called
 * only once, and it sets the activity's view fields back to null.
 */
package de.selvavex.app.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.selvavex.app.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private MainActivity target;

  private View view2131231023;

  private View view2131231022;

  private View view2131231021;

  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set before
    // this runs or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string only names the field and
    // method that needed the view in that error.
    view = Utils.findRequiredView(source, R.id.menu_logo, "field 'mLogoView' and method 'onMenuLogoClick'");
    target.mLogoView = view;
    view2131231023 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuLogoClick();
      }
    });
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mDrawerList = Utils.findRequiredViewAsType(source, R.id.navdrawer, "field 'mDrawerList'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.sharemag_loader = Utils.findRequiredViewAsType(source, R.id.progress, "field 'sharemag_loader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.menu_info_icon, "field 'mInfoIcon' and method 'onInfoIconClick'");
    // The view is found once as a plain View for the listener, then castView checks that it is an
    // ImageView before storing it in the field.
    target.mInfoIcon = Utils.castView(view, R.id.menu_info_icon, "field 'mInfoIcon'", ImageView.class);
    view2131231022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoIconClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_help_icon, "field 'menuHelpIcon' and method 'onHelpIconClick'");
    target.menuHelpIcon = view;
    view2131231021 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpIconClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target already null and fails here instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoView = null;
    target.mDrawerLayout = null;
    target.mDrawerList = null;
    target.toolbar = null;
    target.sharemag_loader = null;
    target.mInfoIcon = null;
    target.menuHelpIcon = null;

    // Each anonymous listener captures target, so removing them drops those references to the
    // activity.
    view2131231023.setOnClickListener(null);
    view2131231023 = null;
    view2131231022.setOnClickListener(null);
    view2131231022 = null;
    view2131231021.setOnClickListener(null);
    view2131231021 = null;
  }
}
