/*
 * Displays one publication page in a zoomable image view hosted by ImageDetailActivity. The page
 * is identified by a "pubId,pageNr" argument string that onCreate parses. onCreateView then
 * inflates the layout, forwards taps to the activity, and loads a thumbnail followed by the full
 * image, replacing the thumbnail once the full image arrives. The activity's location observable
 * triggers the same reload while the view exists. The activity calls the zoom and zoom-nav
 * methods, which act on mImageView and so need onCreateView to have run first.
 */
package de.selvavex.app.usecases.reader;

import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.selvavex.app.R;
import de.selvavex.app._app.AppConfig;
import de.selvavex.app.usecases.reader.util.RecyclingImageView;

import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

/**
 * Shows a single magazine page for {@link ImageDetailActivity}.
 */
public class ImageDetailFragment extends Fragment {
    private static final String TAG = "ImageDetailFragment";
    /**
     * Argument key under which newInstance stores the page string and onCreate reads it back.
     */
    private static final String IMAGE_DATA_EXTRA = "extra_image_data";
    /**
     * Holds the raw argument string, for example "12,3", not a URL.
     */
    private String mImageUrl;
    /**
     * Shared across view lifetimes: it is cleared in onDestroyView so a recreated view can add a
     * new subscription, and disposed for good in onDestroy.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private RecyclingImageView mImageView;
    private ImageView mImageViewThumb;
    private View view;
    /**
     * Parsed once in onCreate and used to build both image URLs.
     */
    private int pubId;
    private int pageNr;
    /**
     * Set in onCreateView by casting the host activity, so the fragment works only when attached
     * to an ImageDetailActivity; any other host fails with a ClassCastException.
     */
    private ImageDetailActivity imageDetailActivity;

    /**
     * Factory method to generate a new instance of the fragment for a page.
     *
     * @param imageData The publication id and page number, separated by a comma.
     * @return A new instance of ImageDetailFragment with the image data as argument
     */
    public static ImageDetailFragment newInstance(String imageData) {
        //creating new instance
        final ImageDetailFragment f = new ImageDetailFragment();

        // The framework keeps arguments when it recreates a fragment, while constructor parameters
        // are lost, so the page string goes into the bundle.
        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageData);
        f.setArguments(args);

        return f;
    }

    /**
     * Empty constructor, required as per Fragment docs
     */
    public ImageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The string must be two comma-separated integers: "12,3" splits into "12" and "3", giving
        // pubId 12 and pageNr 3; a non-numeric part or a missing second part throws here.
        mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
        String[] values = mImageUrl.split(",");
        pubId = Integer.parseInt(values[0]);
        pageNr = Integer.parseInt(values[1]);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The subscription and tap handlers below use the activity, so it is fetched before they
        // are set up.
        imageDetailActivity = (ImageDetailActivity) getActivity();

        // Loads both images again each time the activity's location observable emits true. The
        // subscription lasts until onDestroyView.
        compositeDisposable.add(imageDetailActivity.getLocationObservable().subscribe(islocationReady -> {
            if (islocationReady){
                loadImages();
            }
        }));

        // Inflate and locate the main ImageView
        view = inflater.inflate(R.layout.image_detail_fragment, container, false);
        ButterKnife.bind(this, view);
        mImageView = view.findViewById(R.id.imageView);
        mImageViewThumb = view.findViewById(R.id.imageView_thumb);

        // A plain tap on the page calls the activity's toggleGallery.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDetailActivity.toggleGallery();
            }
        });

        // The double-tap listener also sends a confirmed single tap to toggleGallery and passes
        // every double-tap event to the activity; all three callbacks return false, leaving the
        // event unconsumed.
        mImageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                imageDetailActivity.toggleGallery();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                imageDetailActivity.onDoubleTapEvent();
                return false;
            }
        });


        // Starts the first load directly, since the observable triggers loads only when it emits
        // true.
        loadImages();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Loads two images for pubId and pageNr: first a thumbnail, which shows the placeholder while
     * loading and on error, then the full page. onCreateView must have run, because both image
     * views are set there.
     */
    public void loadImages() {
        Picasso.get().load(AppConfig.IMAGE_URL_THUMB + "id_mag_pub=" + pubId + "&page=" + pageNr + "&version=" + AppConfig.REGISTERED_VERSION)
                .placeholder(R.drawable.ic_magazine_placeholder)
                .error(R.drawable.ic_magazine_placeholder)
                .into(mImageViewThumb);


        // noFade shows the full page at once over the thumbnail; onSuccess then clears the
        // thumbnail so only the full image remains, while on error the thumbnail stays visible and
        // the failure is only logged.
        Picasso.get().load(AppConfig.IMAGE_URL + "id_mag_pub=" + pubId + "&page=" + pageNr)
                .noFade()
                .into(mImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Timber.d("ImageDetailFragment Picasso onSuccess");
                        mImageViewThumb.setImageDrawable(null);
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.e("ImageDetailFragment Picasso onError e=%s", e.getLocalizedMessage());
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        Timber.d("ImageDetailFragment onResume mPubId = " + pubId + " pageNr =" + pageNr);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends this view's subscription; the next onCreateView adds a new one.
        compositeDisposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After dispose, the container cannot hold subscriptions again, which fits the end of the
        // fragment's life.
        compositeDisposable.dispose();

        // The views are null if onCreateView never ran; clearing their drawables drops the images
        // they hold.
        if (mImageView != null) {
            Timber.d("ImageDetailFragment onDestroy");
            mImageView.setImageDrawable(null);
        }
        if (mImageViewThumb != null) {
            mImageViewThumb.setImageDrawable(null);
        }

    }

    public float getCurrentZoom() {
        return mImageView.getCurrentZoom();
    }

    /**
     * Adds a fixed 1.375 to the zoom while keeping the scroll position, so zoom 1 becomes 2.375
     * and then 3.75; this method sets no upper bound.
     */
    public void zoomIn() {
        PointF currentScrollPosition = mImageView.getScrollPosition();
        mImageView.setZoom(mImageView.getCurrentZoom() + 1.375f, currentScrollPosition.x, currentScrollPosition.y);
    }

    public void zoomOut() {
        // Zoom never goes below 1: from 2.0 the result is max(0.625, 1) = 1 and the view is
        // re-centred at (0.5, 0.5); from 3.0 it is 1.625 and the current scroll position is kept.
        float newZoomValue = Math.max(mImageView.getCurrentZoom() - 1.375f, 1);
        PointF currentScrollPosition = new PointF(0.5f, 0.5f);
        if (newZoomValue != 1) {
            currentScrollPosition = mImageView.getScrollPosition();
        }
        mImageView.setZoom(newZoomValue, currentScrollPosition.x, currentScrollPosition.y);
    }

    /**
     * Centres the view at the same (0.5, 0.5) that zoomOut uses when returning to zoom 1.
     */
    private void resetZoomNavToCenter() {
        mImageView.setScrollPosition(0.5f, 0.5f);
    }

    /**
     * At zoom exactly 1 this returns without panning; otherwise the scroll position's x moves left
     * by 0.1.
     */
    public void zoomNavLeft() {
        if (mImageView.getCurrentZoom() == 1) {
            return;
        }
        PointF currentScrollPosition = mImageView.getScrollPosition();
        mImageView.setScrollPosition(currentScrollPosition.x - 0.1f, currentScrollPosition.y);
    }

    /**
     * Same zoom-1 rule as zoomNavLeft; otherwise y decreases by 0.1.
     */
    public void zoomNavUp() {
        if (mImageView.getCurrentZoom() == 1) {
            return;
        }
        PointF currentScrollPosition = mImageView.getScrollPosition();
        mImageView.setScrollPosition(currentScrollPosition.x, currentScrollPosition.y - 0.1f);
    }

    /**
     * Same zoom-1 rule; otherwise x increases by 0.1.
     */
    public void zoomNavRight() {
        if (mImageView.getCurrentZoom() == 1) {
            return;
        }
        PointF currentScrollPosition = mImageView.getScrollPosition();
        mImageView.setScrollPosition(currentScrollPosition.x + 0.1f, currentScrollPosition.y);
    }

    /**
     * Same zoom-1 rule; otherwise y increases by 0.1.
     */
    public void zoomNavDown() {
        if (mImageView.getCurrentZoom() == 1) {
            return;
        }
        PointF currentScrollPosition = mImageView.getScrollPosition();
        mImageView.setScrollPosition(currentScrollPosition.x, currentScrollPosition.y + 0.1f);
    }
}
