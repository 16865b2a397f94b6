/*
 * Connects ImageDetailActivity to its layout: the constructor looks up each required view by id,
 * stores eleven of them in the activity's fields and gives fourteen views click listeners that
 * call the matching activity method. The private view fields keep the clickable views so that
 * unbind can later remove those listeners. Binding needs the activity's layout to be in place,
 * because every lookup is required. Unbind may run only once, and afterwards the activity's bound
 * fields are null.
 */
package de.selvavex.app.usecases.reader;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Gallery;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.selvavex.app.R;

public class ImageDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views; it is null after unbind, which is how a second unbind is
   * detected.
   */
  private ImageDetailActivity target;

  /**
   * Each clickable view is kept here because unbind must clear its listener; the eight nav-area
   * views and the two gallery-button views are not stored in the activity, so these fields are the
   * only references to them.
   */
  private View mouseBackView;
  private View mouseForwardView;
  private View zoomInView;
  private View zoomOutView;
  private View navAreaTopLeftView;
  private View navAreaTopMiddleView;
  private View navAreaTopRightView;
  private View navAreaMiddleLeftView;
  private View navAreaMiddleRightView;
  private View navAreaBottomLeftView;
  private View navAreaBottomMiddleView;
  private View navAreaBottomRightView;
  private View galleryForwardView;
  private View galleryBackView;

  /**
   * Searches the whole window by using the decor view as the root, so it works only once the
   * activity's content view has been set.
   */
  public ImageDetailActivity_ViewBinding(ImageDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root view to search; each lookup is required, so a missing id or a view of the
   * wrong class stops binding with an error naming the field or method from the description
   * string.
   */
  public ImageDetailActivity_ViewBinding(final ImageDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view so the same instance can go to the activity field, the
    // private field and setOnClickListener.
    View view;
    target.gallery = Utils.findRequiredViewAsType(source, R.id.image_detail_gallery, "field 'gallery'", Gallery.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mPageControls = Utils.findRequiredView(source, R.id.navControls, "field 'mPageControls'");
    view = Utils.findRequiredView(source, R.id.mouseBack, "field 'mMouseBack' and method 'lastPage'");
    target.mMouseBack = view;
    mouseBackView = view;
    // DebouncingOnClickListener accepts one click and then ignores further clicks until the main
    // thread runs its queued re-enable step; that flag is shared by all such listeners, so
    // near-simultaneous taps on several areas trigger just one method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lastPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.mouseForward, "field 'mMouseForward' and method 'nextPage'");
    target.mMouseForward = view;
    mouseForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomInArea, "field 'mZoomIn' and method 'zoomIn'");
    target.mZoomIn = view;
    zoomInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomOutArea, "field 'mZoomOut' and method 'zoomOut'");
    target.mZoomOut = view;
    zoomOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomOut();
      }
    });
    // These three containers are bound only as fields and get no click handling here.
    target.mPageNav = Utils.findRequiredView(source, R.id.pageNav, "field 'mPageNav'");
    target.mGalleryNav = Utils.findRequiredView(source, R.id.galleryNav, "field 'mGalleryNav'");
    target.mZoomNav = Utils.findRequiredView(source, R.id.zoomNav, "field 'mZoomNav'");
    // The nav-area views are bound only for their clicks, each forwarding to one activity method
    // named after its screen position; there is no middle-middle area among the eight.
    view = Utils.findRequiredView(source, R.id.navAreaTopLeft, "method 'navTopLeft'");
    navAreaTopLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navTopLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.navAreaTopMiddle, "method 'navTopMiddle'");
    navAreaTopMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navTopMiddle();
      }
    });
    view = Utils.findRequiredView(source, R.id.navAreaTopRight, "method 'navTopRight'");
    navAreaTopRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navTopRight();
      }
    });
    view = Utils.findRequiredView(source, R.id.navAreaMiddleLeft, "method 'navMiddleLeft'");
    navAreaMiddleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navMiddleLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.navAreaMiddleRight, "method 'navMiddleRight'");
    navAreaMiddleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navMiddleRight();
      }
    });
    view = Utils.findRequiredView(source, R.id.navAreaBottomLeft, "method 'navBottomLeft'");
    navAreaBottomLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navBottomLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.navAreaBottomMiddle, "method 'navBottomMiddle'");
    navAreaBottomMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navBottomMiddle();
      }
    });
    view = Utils.findRequiredView(source, R.id.navAreaBottomRight, "method 'navBottomRight'");
    navAreaBottomRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navBottomRight();
      }
    });
    // The gallery buttons, like the nav areas, are wired only for clicks.
    view = Utils.findRequiredView(source, R.id.galleryForward, "method 'galleryForward'");
    galleryForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.galleryForward();
      }
    });
    view = Utils.findRequiredView(source, R.id.galleryBack, "method 'galleryBack'");
    galleryBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.galleryBack();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies and clears the target first, so a second call finds null and throws instead of
    // touching the activity again.
    ImageDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets back to null exactly the eleven fields the constructor assigned; the click-only views
    // have no activity field to clear.
    target.gallery = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mPageControls = null;
    target.mMouseBack = null;
    target.mMouseForward = null;
    target.mZoomIn = null;
    target.mZoomOut = null;
    target.mPageNav = null;
    target.mGalleryNav = null;
    target.mZoomNav = null;

    // Removing each listener drops the listener's reference to the activity, since every listener
    // captured target; the view field is then cleared so this binding holds no views either.
    mouseBackView.setOnClickListener(null);
    mouseBackView = null;
    mouseForwardView.setOnClickListener(null);
    mouseForwardView = null;
    zoomInView.setOnClickListener(null);
    zoomInView = null;
    zoomOutView.setOnClickListener(null);
    zoomOutView = null;
    navAreaTopLeftView.setOnClickListener(null);
    navAreaTopLeftView = null;
    navAreaTopMiddleView.setOnClickListener(null);
    navAreaTopMiddleView = null;
    navAreaTopRightView.setOnClickListener(null);
    navAreaTopRightView = null;
    navAreaMiddleLeftView.setOnClickListener(null);
    navAreaMiddleLeftView = null;
    navAreaMiddleRightView.setOnClickListener(null);
    navAreaMiddleRightView = null;
    navAreaBottomLeftView.setOnClickListener(null);
    navAreaBottomLeftView = null;
    navAreaBottomMiddleView.setOnClickListener(null);
    navAreaBottomMiddleView = null;
    navAreaBottomRightView.setOnClickListener(null);
    navAreaBottomRightView = null;
    galleryForwardView.setOnClickListener(null);
    galleryForwardView = null;
    galleryBackView.setOnClickListener(null);
    galleryBackView = null;
  }
}
