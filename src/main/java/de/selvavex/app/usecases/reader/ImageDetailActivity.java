/*
 * Shows one magazine issue page by page in a swipeable pager with a thumbnail gallery strip, and
 * ties reading to bookmarks, favourites, reading-time tracking and location checks. onCreate finds
 * the issue in DataManager by the publication id from the intent, builds the pager and gallery
 * adapters, and wires listeners so that a page change updates the gallery, the tracking record,
 * the history bookmark and currentPosition. Lifecycle callbacks forward to the location manager,
 * start and stop the RoboSpice manager, register a local broadcast receiver for location enter and
 * leave events, and send the tracking record on pause. Favourite changes go through Retrofit calls
 * guarded by one in-flight flag, and bookmark changes go through BookmarksService, then refresh
 * the menu icon and the gallery mark. Enter and leave events are also pushed to a PublishSubject
 * that other code reads through getLocationObservable.
 */
package de.selvavex.app.usecases.reader;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.gms.location.LocationServices;
import com.octo.android.robospice.SpiceManager;

import de.norlevex.locationlibrary.json.LocalizationCheckRequest;
import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;
import de.norlevex.locationlibrary.manager.LocationManagerUser;
import de.norlevex.locationlibrary.model.MyLocation;
import de.selvavex.app.BuildConfig;
import de.selvavex.app.R;
import de.selvavex.app._app.AppConfig;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.activities.LoginActivity;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.controller.ErrorManager;
import de.selvavex.app.helper.AlertDialogHelper;
import de.selvavex.app.helper.PermissionsUtil;
import de.selvavex.app.model.Magazine;
import de.selvavex.app.model.MagazineIssue;
import de.selvavex.app.model.MagazineTracking;
import de.selvavex.app.network.RequestManager;
import de.selvavex.app.network.withoutRobospice.SelvavexRetrofitManager;
import de.selvavex.app.service.JsonSpiceService;
import de.selvavex.app.usecases.bookmarks.model.Bookmark;
import de.selvavex.app.usecases.bookmarks.service.BookmarksService;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements View.OnClickListener to toggle the low-profile system UI, and LocationManagerUser so
 * the location manager can reach this activity and report back to it.
 */
public class ImageDetailActivity extends AppCompatActivity implements View.OnClickListener, LocationManagerUser {

    /**
     * Holds the starting pager index, which is 0-based; getIntent always stores 0 here, so the
     * reader opens on the first page unless a bookmark dialog jumps elsewhere.
     */
    public static final String EXTRA_IMAGE = "extra_image";
    public static final String EXTRA_PUBID = "extra_pubid";
    /**
     * The key holds the issue's page count, which becomes mPageMax and so the item count of both
     * the pager and the gallery.
     */
    public static final String EXTRA_PAGEMAX = "extra_pagenr";
    public static final String EXTRA_SAMPLE = "EXTRA_SAMPLE";
    /**
     * Chooses which saved bookmark showBookmarkDialog offers: "Bookmark", "History", or null or
     * empty for "user bookmark first, then history".
     */
    public static final String EXTRA_BOOKMARK_TYPE = "EXTRA_BOOKMARKTYPE";
    private static final String IMAGE_CACHE_DIR = "images";

    public static final String EXTRA_FAVOURITE = "EXTRA_FAVOURITE";
    private static final String TAG = "ImageDetailActivity";
    private ImageViewTouchViewPager mPager;
    private ImagePagerAdapter mAdapter;
    /**
     * Started in onStart and stopped in onStop; Request_MagazineReadAddToHotspot sends tracking
     * through it, so tracking can only be sent between those two callbacks.
     */
    private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);
    private int mPubId;
    private int mPageMax;
    /**
     * 1-based page number (pager index + 1), changed only in onPageSelected; it starts at 1 so
     * that bookmarking, tracking and history still have a valid page before any swipe.
     */
    private int currentPosition = 1;
    private MyLocation myLocation;
    /**
     * Time in milliseconds of the last "check again" tap that was accepted; leaveLocation uses it
     * to ignore taps that come within 2000 ms.
     */
    private long timeold_scanclicked;
    private LocationManagerSelvaVex locationManager;
    private SharedPreferences mPref;
    /**
     * When true, a swipe past the last page in normal login mode asks the user to go to a
     * location, and leaving a location does not show the leave dialog.
     */
    private boolean readSample = false;
    private Animation fade_in, fade_out, slideDown, slideUp;
    private AlertDialog alertDialog;
    protected Gallery gallery;
    private MagazineGalleryAdapter bottomAdapter;
    private BookmarksService mBookmarksService;
    private String bookmarkType;
    /**
     * Returned by the adapter for every page; 1.0 means each page takes the full width of the
     * pager.
     */
    private float mPageWidth = 1.0f;
    private int mMagId;
    private boolean mFavourite;
    /**
     * True while a favourite add or remove call is in flight; toggleFavorites ignores taps until
     * onResponse or onFailure sets it back to false.
     */
    private boolean runningFavouriteRequest = false;
    /**
     * Emits true on entering a location and false on leaving one.
     */
    private PublishSubject<Boolean> locationSubject = PublishSubject.create();
    private boolean locationPermission = false;
    /**
     * Shared by the register dialog and the go-to-location dialog, so only one of them is on
     * screen at a time.
     */
    private AlertDialog mRegisterDialog;
    private MagazineIssue magazineIssue;
    /**
     * Stays null unless tracking is enabled at build level and for the user; every tracking call
     * checks it first.
     */
    private MagazineTracking magazineTracking;


    Toolbar mToolbar;
    AppBarLayout mAppBarLayout;
    View mPageControls;
    View mGalleryNav;
    View mPageNav;
    View mMouseBack;
    View mMouseForward;
    View mZoomNav;
    View mZoomOut;
    View mZoomIn;

    private MenuItem mFavouriteItem;
    private MenuItem mBookmarkItem;

    /**
     * hide() gives callers a plain Observable, so only this activity can push values into the
     * subject.
     */
    public Observable<Boolean> getLocationObservable() {
        return locationSubject.hide();
    }

    /**
     * Static overload used by callers; the no-argument getIntent() calls inside this class are
     * Activity's own. magid is stored as the publication id and page as the page count, not as a
     * page to open.
     */
    public static Intent getIntent(Activity context, int magid, int page, boolean sample, @Nullable String bookmarkType) {
        final Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra(ImageDetailActivity.EXTRA_IMAGE, 0);
        intent.putExtra(ImageDetailActivity.EXTRA_PUBID, magid);
        intent.putExtra(ImageDetailActivity.EXTRA_PAGEMAX, page);
        intent.putExtra(ImageDetailActivity.EXTRA_SAMPLE, sample);
        intent.putExtra(EXTRA_BOOKMARK_TYPE, bookmarkType);

        return intent;
    }

    /**
     * On API 16 and up with a source view, the new screen scales up from that view, using an empty
     * bitmap of the view's size anchored at 0,0. Bitmap.createBitmap needs a positive width and
     * height, so the view must already be laid out.
     */
    public static void newInstance(Activity context, int magid, int page, boolean sample, @Nullable View v, @Nullable String bookmarkType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && v != null) {
            ActivityOptions options = ActivityOptions
                    .makeThumbnailScaleUpAnimation(v,
                            Bitmap.createBitmap(v.getWidth(),
                                    v.getHeight(), Bitmap.Config.ARGB_8888),
                            0, 0);
            context.startActivity(getIntent(context, magid, page, sample, bookmarkType), options.toBundle());
        } else {
            // Swap without transition
            context.startActivity(getIntent(context, magid, page, sample, bookmarkType));
        }
    }


    /**
     * Order matters here: the intent extras are read before the adapters are built,
     * BookmarksService exists before the bookmark dialog and gallery listeners use it, and the
     * leave dialog is built before onResume registers the receiver that shows it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPref = getSharedPreferences("de.norlevex.selvavex", MODE_PRIVATE);
        setContentView(R.layout.activity_image_detail);
        ButterKnife.bind(this);


        // -1 marks a missing extra; a publication id of -1 skips the issue lookup, so the adapter
        // stays null.
        mPubId = getIntent().getIntExtra(ImageDetailActivity.EXTRA_PUBID, -1);
        mPageMax = getIntent().getIntExtra(ImageDetailActivity.EXTRA_PAGEMAX, -1);
        readSample = getIntent().getBooleanExtra(ImageDetailActivity.EXTRA_SAMPLE, false);
        bookmarkType = getIntent().getStringExtra(EXTRA_BOOKMARK_TYPE);


        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        if (mPubId != -1) {
            SparseArray<MagazineIssue> sa = DataManager.INSTANCE.getMagazineIssueSparseArray();
            if (sa != null && sa.size() > 0) {
                magazineIssue = sa.get((mPubId));
                if (magazineIssue != null) {
                    // mPageMax sets the length of both the pager and the gallery, so pager index n
                    // and gallery item n are the same page.
                    mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), magazineIssue, mPageMax);
                    bottomAdapter = new MagazineGalleryAdapter(this, mPubId, mPageMax);

                    // mFavourite starts from the issue's stored flag; mMagId is the magazine id
                    // that the favourite server calls send.
                    mFavourite = magazineIssue.isFavorite();
                    mMagId = magazineIssue.getIdMagazine();
                    getSupportActionBar().setTitle(DataManager.INSTANCE.getMagNameById(mMagId));
                }
            }
        }

        // Without an issue no page can be shown, so the error is logged and ErrorManager is asked
        // to restart the app.
        if (mAdapter == null) {
            Timber.e("mAdapter==null");
            ErrorManager.INSTANCE.restartApp(this);
        }


        mBookmarksService = new BookmarksService(this, null);


        if (MyApplication.hasBenefits() && BuildConfig.MENU_BOOKMARKS) {
            // Only on a fresh start: after a rotation savedInstanceState is non-null, so the user
            // is not asked again to jump to a bookmark.
            if (savedInstanceState == null) {
                showBookmarkDialog();
                showBookmarkInBottomAdapter();
            }
        }


        // Both switches must be on; otherwise magazineTracking stays null and onResume,
        // onPageSelected and onPause skip all tracking.
        if (AppConfig.TRACKING && MyApplication.isTrackingMagazineReading())
            magazineTracking = initMagazineTracking(mPubId);


        updatePageWidth();

        mPager = findViewById(R.id.image_detail_pager);
        mPager.setAdapter(mAdapter);
        // Keeps one page on each side of the visible page alive, so the next and previous pages
        // are ready when the user swipes.
        mPager.setOffscreenPageLimit(1);

        // Only the end of the issue reacts: free mode always asks the user to register, normal
        // mode asks the user to go to a location only while reading a sample, and any other login
        // mode does nothing.
        mPager.setOnSwipeOutListener(new ImageViewTouchViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtStart() {


            }

            @Override
            public void onSwipeOutAtEnd() {
                if (MyApplication.getLoginMode() == MyApplication.LoginMode.FREE_MODE) {
                    showPleaseRegisterDialog();
                } else if (MyApplication.getLoginMode() == MyApplication.LoginMode.NORMAL_MODE) {
                    if (readSample) {
                        showPleaseGoToLocationDialog();
                    }
                }
            }
        });


        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Converts the 0-based position to a 1-based page; for example position 4 gives page
            // 5, which goes to tracking, the history bookmark and currentPosition.
            @Override
            public void onPageSelected(int position) {
                // Each page change closes the gallery and app bar if they are open, and selecting
                // the new item keeps the strip in step with swipes.
                setGalleryInvisible();
                gallery.setSelection(position, true);
                if (magazineTracking != null)
                    magazineTracking.startedreadingPage(position + 1);
                mBookmarksService.visitMagazine(magazineIssue, position + 1);
                currentPosition = position + 1;

                // The newly selected page may have a different zoom level, so the zoom and page
                // navigation controls are switched again.
                updateNavVisibilityWithCurrentZoom();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        gallery.setAdapter(bottomAdapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gallery item and pager indexes are the same, so a tap opens that page directly.
                mPager.setCurrentItem(position);
            }
        });

        // A long press on the page that already holds the user bookmark removes it; any other page
        // gets the bookmark. For example, with the bookmark on page 7, a long press on item 6
        // removes it, and on item 2 it calls setBookmark(3). Returning true consumes the event, so
        // no item click follows.
        gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


                if (MyApplication.hasBenefits() && BuildConfig.MENU_BOOKMARKS) {
                    final Bookmark bookmark = mBookmarksService.getUserBookmark(mPubId);

                    if (bookmark != null) {
                        if (bookmark.getPage() == (position + 1)) {
                            removeBookmark(position + 1);
                            return true;
                        }
                    }
                    setBookmark(position + 1);
                }
                return true;
            }
        });

        // Hides the status bar for a full-screen page view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The framework action bar, not the support toolbar set above; the low-profile listener
        // and the initial hide apply only when it exists.
        final ActionBar actionBar = this.getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);


            mPager.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The low-profile bit set by onClick hides the action bar, and clearing the
                    // bit shows it again.
                    if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
                        actionBar.hide();
                    } else {
                        actionBar.show();
                    }
                }
            });

            mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            actionBar.hide();
        }

        // -1 is the default for a missing extra and leaves the pager on index 0.
        int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE, -1);
        if (pagerPosition != -1) {
            mPager.setCurrentItem(pagerPosition);
        }

        initAnimations();


        // Without localization checks the location manager only idles; with them it validates,
        // asks for location permission unless the build-level flag EXTRA_LOCALIZATION_ID is set,
        // and resumes at once.
        if (!MyApplication.isCheckingLokalization()) {
            locationManager = new LocationManagerSelvaVex(this, savedInstanceState, LocationManagerSelvaVex.Type.IDLE, BuildConfig.CHECK_PLAYSERVICES);
            locationManager.onCreate();
        } else {
            locationManager = new LocationManagerSelvaVex(this, savedInstanceState, LocationManagerSelvaVex.Type.VALIDATING, BuildConfig.CHECK_PLAYSERVICES);
            locationManager.onCreate();

            if (!(BuildConfig.EXTRA_LOCALIZATION_ID)) {
                final PermissionsUtil.PermissionCallback permissionCallback = new PermissionsUtil.PermissionCallback() {
                    @Override
                    public void granted() {

                    }

                    @Override
                    public void denied() {
                        // Only a denial is reported, as a long toast; a grant needs no action
                        // here.
                        Toast.makeText(ImageDetailActivity.this, R.string.permission_location_neverask, Toast.LENGTH_LONG).show();
                    }
                };
                PermissionsUtil.checkLocationPermission(this, permissionCallback);
            }

            if (locationManager != null)
                locationManager.onResume();


        }


        // Built once here; enterLocation hides it and leaveLocation shows it, so it must exist
        // before onResume registers the location receiver.
        buildLocationLeavedAlertDialog();
    }


    /**
     * A zoom of exactly 1 counts as unzoomed and shows the page arrows; any other value shows the
     * zoom arrows. Nothing changes while the adapter has no current fragment.
     */
    private void updateNavVisibilityWithCurrentZoom() {
        if (mAdapter.getCurrentFragment() != null) {
            if (mAdapter.getCurrentFragment().getCurrentZoom() == 1) {
                mZoomNav.setVisibility(View.GONE);
                mPageNav.setVisibility(View.VISIBLE);
            } else {
                mZoomNav.setVisibility(View.VISIBLE);
                mPageNav.setVisibility(View.GONE);
            }

        }
    }

    /**
     * "Bookmark" and "History" each read only their own kind; any other non-empty type gives null;
     * null or empty tries the user bookmark first and falls back to history.
     */
    private Bookmark getBookmark() {
        Bookmark tmp = null;
        if (bookmarkType != null && !bookmarkType.isEmpty()) {
            if (bookmarkType.equals("Bookmark")) {
                tmp = mBookmarksService.getUserBookmark(mPubId);
            } else if (bookmarkType.equals("History")) {
                tmp = mBookmarksService.getHistoryBookmark(mPubId);
            }
        } else {
            tmp = mBookmarksService.getUserBookmark(mPubId);
            if (tmp == null)

                tmp = mBookmarksService.getHistoryBookmark(mPubId);
        }
        return tmp;
    }


    public void showBookmarkDialog() {
        final Bookmark bookmark = getBookmark();

        // Page 1 is where the reader opens anyway, so only bookmarks past it are offered.
        if (bookmark != null && bookmark.getPage() > 1) {
            // A bookmark beyond the page count cannot be shown. For a user bookmark the user is
            // told so, while a history bookmark is dropped silently. For example, page 45 of 40
            // gives the notice, and page 12 of 40 jumps to index 11.
            if (bookmark.getPage() > mPageMax) {
                if (bookmark.getType().equals("Bookmark"))
                    AlertDialogHelper.showSipleTextDialog(this, getString(R.string.bookmark), getString(R.string.bookmark_can_not_show));

            } else {
                showBookmarkDialog(bookmark, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPager.setCurrentItem(bookmark.getPage() - 1);


                    }
                });
            }
        }
    }

    /**
     * The gallery marks a 0-based index, so page 5 is marked as item 4, and -1 clears the mark.
     */
    public void showBookmarkInBottomAdapter() {
        if (mBookmarksService.getUserBookmark(mPubId) != null) {
            Bookmark bookmarkInter = mBookmarksService.getUserBookmark(mPubId);
            bottomAdapter.setBookmarkedPage(bookmarkInter.getPage() - 1);
            bottomAdapter.notifyDataSetChanged();
        } else {
            bottomAdapter.setBookmarkedPage(-1);
            bottomAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Caches the menu items so that later bookmark and favourite updates can change their icons;
     * build flags hide features that are turned off.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mFavouriteItem = menu.findItem(R.id.action_fav);
        mBookmarkItem = menu.findItem(R.id.action_bookmark);

        if (BuildConfig.MENU_BOOKMARKS) {
            updateBookmark();
        } else {
            mBookmarkItem.setVisible(false);
        }


        if (BuildConfig.MENU_FAVOURITES) {
            updateFavourite();
        } else {
            mFavouriteItem.setVisible(false);
        }


        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A filled icon means a user bookmark exists for this publication; the gallery mark is then
     * refreshed to match.
     */
    private void updateBookmark() {


        if (mBookmarksService.getUserBookmark(mPubId) != null) {
            mBookmarkItem.setIcon(R.drawable.ic_bookmark_24dp);
        } else {
            mBookmarkItem.setIcon(R.drawable.ic_bookmark_border_24dp);
        }
        showBookmarkInBottomAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_detail_menu, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Bookmarks and favourites both require benefits; without them the benefits dialog is
            // shown and the item still counts as handled.
            case R.id.action_bookmark:
                if (MyApplication.hasBenefits()) {
                    showBookmarkOptionsDialog();
                    return true;
                } else {
                    AlertDialogHelper.showBenefitsDialog(this);
                    return true;
                }


            case R.id.action_fav:
                if (MyApplication.hasBenefits()) {
                    toggleFavorites();
                    return true;
                } else {
                    AlertDialogHelper.showBenefitsDialog(this);
                    return true;
                }

            // The up arrow enabled in onCreate acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * The item indexes in each switch must match the order of the CharSequence array beside it:
     * four items when a user bookmark exists, two otherwise.
     */
    private void showBookmarkOptionsDialog() {


        final Bookmark bookmark = mBookmarksService.getUserBookmark(mPubId);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.bookmarks_dialog_menu);

        if (bookmark != null) {

            builder.setItems(new CharSequence[]
                            {getString(R.string.bookmark_new),
                                    getString(R.string.bookmark_remove),
                                    getString(R.string.bookmark_jump_to),
                                    getString(R.string.cancel),


                            }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            switch (which) {
                                case 0: //set bookmark
                                    // currentPosition is already 1-based, which is what
                                    // setBookmark expects.
                                    setBookmark(currentPosition);
                                    break;
                                case 1://Remove Bookmark
                                    // Looks the bookmark up again when the item is clicked, so it
                                    // acts on the current state rather than the one captured when
                                    // the dialog opened.
                                    final Bookmark bookmark = mBookmarksService.getUserBookmark(mPubId);
                                    if (bookmark != null)
                                        removeBookmark(bookmark.getPage());

                                    break;

                                case 2:
                                    final Bookmark bookmark2 = mBookmarksService.getUserBookmark(mPubId);
                                    if (bookmark2 != null) {
                                        // Same bound check as showBookmarkDialog: the bookmark
                                        // page must not exceed the page count before the pager
                                        // jumps to page - 1.
                                        if (bookmark2.getPage() > mPageMax) {
                                            if (bookmark2.getType().equals("Bookmark"))
                                                AlertDialogHelper.showSipleTextDialog(ImageDetailActivity.this, getString(R.string.bookmark), getString(R.string.bookmark_can_not_show));

                                        } else {
                                            mPager.setCurrentItem(bookmark2.getPage() - 1);
                                        }
                                    }


                                    break;

                                case 3:
                                    dialog.cancel();
                                    break;


                            }
                        }
                    }

            );


        } else {

            builder.setItems(new CharSequence[]
                            {getString(R.string.bookmark_new),

                                    getString(R.string.cancel),


                            }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            switch (which) {
                                case 0: //set bookmark
                                    setBookmark(currentPosition);
                                    break;
                                case 1:
                                    dialog.cancel();
                                    break;


                            }
                        }
                    }

            );

        }
        builder.show();
    }

    /**
     * The title and message depend on the bookmark type ("History" or any other); the positive
     * button runs the caller's action and the negative button only cancels.
     */
    public void showBookmarkDialog(final Bookmark bookmark, final DialogInterface.OnClickListener actionOnClickListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);


        if (bookmark.getType().equals("History")) {

            alertDialog.setTitle(R.string.bookmark_history);
            alertDialog.setMessage(R.string.bookmar_want_to_read_where_stopped);

        } else {

            alertDialog.setTitle(getString(R.string.bookmark));
            alertDialog.setMessage(R.string.bookmark_want_jump_to);
        }


        alertDialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                }).setPositiveButton(getString(R.string.yes), actionOnClickListener);

        alertDialog.create().show();
    }

    /**
     * currentPage is 1-based; after storing it, updateBookmark refreshes both the menu icon and
     * the gallery mark.
     */
    private void setBookmark(int currentPage) {
        mBookmarksService.bookmarkMagazine(magazineIssue, currentPage);
        updateBookmark();
        Toast.makeText(this, R.string.bookmark_new_was_set, Toast.LENGTH_SHORT).show();

    }

    private void removeBookmark(int pageToRemove) {
        // Removal is keyed by publication id and the 1-based page.
        mBookmarksService.removeUserBookmark(magazineIssue.getIdMagazinePublication(), pageToRemove);
        updateBookmark();
        Toast.makeText(this, R.string.bookmark_was_removed, Toast.LENGTH_SHORT).show();
    }

    /**
     * The current mFavourite value chooses whether to remove or add. The local state flips only
     * when the response body contains "response":true; any other body, or an exception, leaves the
     * icon and DataManager unchanged.
     */
    private void toggleFavorites() {
        if (!runningFavouriteRequest) {
            if (mFavourite) {

                runningFavouriteRequest = true;
                // The body is a small JSON object that carries the magazine id as a string, not
                // the publication id.
                Call<ResponseBody> call = SelvavexRetrofitManager.getService().magazineRemoveFavorite("magazineRemoveFavorite", " {\n" +
                        "\"id_magazine\" : \"" + mMagId + "\"}");
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // A missing body ends in the catch block, so the only effect is a log
                            // line.
                            String jsonData = response.body().string();
                            if (jsonData.contains("\"response\":true")) {
                                Toast.makeText(ImageDetailActivity.this, R.string.favourites_magazine_removed, Toast.LENGTH_SHORT).show();
                                mFavourite = false;
                                updateFavourite();

                            }
                        } catch (Exception e) {
                            Timber.e("magazineRemoveFavorite onResponse: " + e);
                        }
                        // Reset after the try/catch so that every outcome allows the next toggle.
                        runningFavouriteRequest = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Timber.e("magazineRemoveFavorite onFailure: " + t);
                        runningFavouriteRequest = false;
                    }
                });
            } else {
                runningFavouriteRequest = true;
                // Same request shape as the removal, under the add action name.
                Call<ResponseBody> call = SelvavexRetrofitManager.getService().magazineAddFavorite("magazineAddFavorite", " {\n" +
                        "\"id_magazine\" : \"" + mMagId + "\"}");
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String jsonData = response.body().string();
                            if (jsonData.contains("\"response\":true")) {
                                Toast.makeText(ImageDetailActivity.this, R.string.favourites_magazine_added, Toast.LENGTH_SHORT).show();
                                mFavourite = true;
                                updateFavourite();

                            }
                        } catch (Exception e) {
                            Timber.e("magazineAddFavorite onResponse: " + e);
                        }
                        runningFavouriteRequest = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Timber.e("magazineAddFavorite onFailure: " + t);
                        runningFavouriteRequest = false;
                    }
                });

            }
        }
    }

    /**
     * The icon follows mFavourite, and DataManager's favourite set is keyed by the publication id
     * mPubId, while the server calls use mMagId.
     */
    private void updateFavourite() {
        if (mFavourite) {
            mFavouriteItem.setIcon(R.drawable.ic_star_black_24dp);
            DataManager.INSTANCE.addFavourite(mPubId);

        } else {
            mFavouriteItem.setIcon(R.drawable.ic_star_border_black_24dp);
            DataManager.INSTANCE.removeFavourite(mPubId);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The location manager's state goes into the bundle before super saves the view state.
        locationManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the reading record: the issue gives the magazine id, and the magazine gives the
     * publisher. The reader id is parsed from the stored "ID", and the hotspot id is set only
     * while inside a location. Returns null and asks for an app restart when no issues are loaded.
     */
    public MagazineTracking initMagazineTracking(int magid) {
        MagazineTracking mT = new MagazineTracking();

        SparseArray<MagazineIssue> al = DataManager.INSTANCE.getMagazineIssueSparseArray();
        if (al == null || al.size() < 1) {
            Timber.e("al==null||al.size()<1");
            ErrorManager.INSTANCE.restartApp(this);
            return null;
        }
        int magazineId = al.get(magid).getIdMagazine();
        SparseArray<Magazine> magazines = DataManager.INSTANCE.getMagazineSparseArray();
        Magazine mag = magazines.get(magazineId);

        mT.setIdReader(Integer.parseInt(mPref.getString("ID", "")));
        if (LocationManagerSelvaVex.isInLocation()) {
            mT.setIdHotspot(LocationManagerSelvaVex.myLocation.getIdLocation());
        }
        mT.setIdMagazinePublication(magid);
        mT.setIdMagazine(mag.getIdMagazine());
        mT.setIdPublisher(mag.getIdPublisher());
        mT.setMobil("1");
        return mT;
    }


    public void Request_MagazineReadAddToHotspot(MagazineTracking mtNew) {

        // Goes through the RoboSpice manager, so it only works between onStart and onStop.
        RequestManager.INSTANCE.executeRequestWith(getSpiceManager(), AppConstants.SERVER_INTERFACE.MAGAZINEREADADDTOHOTSPOT, mtNew.toJSONString());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Page width is worked out again whenever the screen configuration changes.
        updatePageWidth();
    }

    @Override
    public void onResume() {
        // Each resume registers the location receiver, resumes the location manager and starts a
        // new reading session; the previous session was already sent in onPause.
        super.onResume();
        Timber.d("ImageDetailActivity onResume " + "mPubId = " + mPubId + " mPageMax =" + mPageMax + " readSample=" + readSample + " bookmarkType=" + bookmarkType);
        registerLocationsReceiver();
        locationManager.onResume();

        if (magazineTracking != null) {
            // Old sessions are cleared before the new session starts on the current 1-based page,
            // so each session is sent only once.
            magazineTracking.clearReadSessions();
            magazineTracking.startedReading();
            magazineTracking.startedreadingPage(currentPosition);
        }

        // Pointer-style page and gallery buttons are shown only when the DEVICE_POINTER_SUPPORT
        // preference is set.
        if (mPref.getBoolean("DEVICE_POINTER_SUPPORT", false)) {
            mPageControls.setVisibility(View.VISIBLE);
            mGalleryNav.setVisibility(View.VISIBLE);
        } else {
            mPageControls.setVisibility(View.GONE);
            mGalleryNav.setVisibility(View.GONE);

        }

    }

    @Override
    protected void onPause() {
        // Tracking is sent first, then the history bookmark records the page being left.
        sendMagazineTracking();
        mBookmarksService.visitMagazine(magazineIssue, currentPosition);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        locationManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with shouldStop in onStop.
        spiceManager.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The location manager stops and the location receiver is unregistered here, so no enter
        // or leave events arrive while the activity is stopped.
        locationManager.onStop();

        unregisterLocationsReceiver();

        spiceManager.shouldStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the location manager.
        locationManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    @Override
    public void onClick(View v) {
        // Flips the low-profile bit; the listener set in onCreate then hides or shows the action
        // bar.
        if ((mPager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
            mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * Loaded once and reused by toggleGallery and setGalleryInvisible.
     */
    private void initAnimations() {
        fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
    }


    /**
     * Shows or hides the gallery together with the app bar. The app bar slides only without
     * pointer support, and the gallery arrow buttons appear only with it.
     */
    public void toggleGallery() {

        if (gallery.getVisibility() == View.VISIBLE) {
            if (!mPref.getBoolean("DEVICE_POINTER_SUPPORT", false))
                mAppBarLayout.startAnimation(slideUp);
            mAppBarLayout.setVisibility(View.GONE);
            gallery.startAnimation(fade_out);
            gallery.setVisibility(View.GONE);
            mGalleryNav.setVisibility(View.GONE);


        } else {
            mAppBarLayout.setVisibility(View.VISIBLE);
            if (!mPref.getBoolean("DEVICE_POINTER_SUPPORT", false))
                mAppBarLayout.startAnimation(slideDown);
            gallery.setVisibility(View.VISIBLE);
            gallery.startAnimation(fade_in);
            if (mPref.getBoolean("DEVICE_POINTER_SUPPORT", false))
                mGalleryNav.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hiding only: does nothing when the gallery is already gone, so it is safe to call on every
     * page change.
     */
    public void setGalleryInvisible() {

        if (gallery.getVisibility() == View.VISIBLE) {
            if (!mPref.getBoolean("DEVICE_POINTER_SUPPORT", false))
                mAppBarLayout.startAnimation(slideUp);
            mAppBarLayout.setVisibility(View.GONE);

            gallery.startAnimation(fade_out);
            gallery.setVisibility(View.GONE);
            mGalleryNav.setVisibility(View.GONE);
        }
    }


    /**
     * Keeps the fragment that the pager last made primary, so the zoom and arrow methods act on
     * the visible page.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private final MagazineIssue magazineIssue;
        private final int pagemax;
        private ImageDetailFragment mCurrentFragment;

        public ImageDetailFragment getCurrentFragment() {
            return mCurrentFragment;
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The field is only reassigned when the pager reports a different fragment.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((ImageDetailFragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }


        public ImagePagerAdapter(FragmentManager fm, MagazineIssue magazineIssue_, int pagemax) {
            super(fm);

            this.magazineIssue = magazineIssue_;
            this.pagemax = pagemax;
        }

        @Override
        public int getCount() {
            // The item count is the page count passed in the intent.
            return pagemax;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets the key "publicationId,position" with a 0-based position; for
            // example, publication 812 at index 3 gives "812,3".
            return ImageDetailFragment.newInstance(magazineIssue.getIdMagazinePublication() + "," + position);
        }


        @Override
        public float getPageWidth(int position) {
            return mPageWidth;
        }
    }

    /**
     * Puts the last known location on the record when either location permission is granted; "0"
     * and "0" are used when there is no permission, no fix or any exception. The record is then
     * closed and sent only if its complete read time is at least 1.
     */
    private void sendMagazineTracking() {
        if (magazineTracking != null) {
            try {
                Location loc = null;
                // Both permissions are denied, so loc stays null and the zero coordinates are
                // used.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                } else {
                    loc = LocationServices.FusedLocationApi.getLastLocation(
                            locationManager.getGoogleApiClient());
                }

                if (loc != null) {
                    magazineTracking.setLongitude(String.valueOf(loc.getLongitude()));
                    magazineTracking.setLatitude(String.valueOf(loc.getLatitude()));
                } else {

                    magazineTracking.setLongitude("0");
                    magazineTracking.setLatitude("0");
                }
            } catch (Exception e) {
                Timber.e("Error: Location loc =  LocationServices.FusedLocationApi.getLastLocation(locationManager.getGoogleApiClient());");
                magazineTracking.setLongitude("0");
                magazineTracking.setLatitude("0");
            }


            magazineTracking.stoppedReading();
            // A total read time below 1 means nothing worth reporting, so no request is made.
            if (magazineTracking.getCompleteReadTime() < 1) return;
            Request_MagazineReadAddToHotspot(magazineTracking);
        }
    }


    public void onDoubleTapEvent() {

        // Waits 1000 ms so the zoom level is read after the double tap has changed it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateNavVisibilityWithCurrentZoom();
            }
        }, 1000);

    }

    /**
     * Cannot be dismissed by touching outside the dialog. Sign-up clears the stored "ID" and sends
     * a logout unless the user is marked incomplete, then opens LoginActivity in register mode.
     */
    private void showPleaseRegisterDialog() {
        if (mRegisterDialog != null && mRegisterDialog.isShowing()) {
            return; // already shown
        }

        mRegisterDialog =
                new AlertDialog.Builder(this)

                        .setView(R.layout.dialog_please_register).setPositiveButton(R.string.signUp, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                if (!mPref.getBoolean("INCOMPLETE_USER", false)) {
                                    mPref.edit().putString("ID", "").apply();
                                    RequestManager.INSTANCE.executeRequest(
                                            AppConstants.SERVER_INTERFACE.LOGOUT, "");
                                }
                                LoginActivity.startwithLogout(ImageDetailActivity.this, LoginActivity.MODE.REGISTER);
                            }
                        }).setNegativeButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                }).setCancelable(false).show();
    }

    /**
     * Reuses mRegisterDialog so it never stacks on the register dialog; "back" closes the dialog
     * and then leaves the reader.
     */
    private void showPleaseGoToLocationDialog() {
        if (mRegisterDialog != null && mRegisterDialog.isShowing()) {
            return; // already shown
        }

        mRegisterDialog =
                new AlertDialog.Builder(this)
                        .setView(R.layout.dialog_please_gotolocation).setPositiveButton(R.string.back, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                                onBackPressed();

                            }
                        }).setNegativeButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                }).setCancelable(false).show();
    }


    /**
     * The neutral button gets an empty listener here; leaveLocation later sets the button's own
     * click listener after show(), which stops that button from closing the dialog. Cancelling the
     * dialog leaves the reader, just like the positive button.
     */
    private void buildLocationLeavedAlertDialog() {


        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.location_leave)
                .setIcon(R.drawable.ic_menu_hotspotfinder_aktiv)
                .setMessage(getString(R.string.location_left_the_location))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.menu_library),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                                onBackPressed();
                            }
                        }).setNeutralButton(getString(R.string.location_check_again),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        }).create();
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressed();
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });


    }

    /**
     * Stores the location that a later "check again" passes to scanNow, then reports true to
     * subscribers.
     */
    public void enterLocation(MyLocation location) {
        alertDialog.hide();
        this.myLocation = location;
        locationSubject.onNext(true);
    }

    /**
     * Subscribers always get false; only full reads, not samples, see the leave dialog.
     */
    public void leaveLocation() {

        locationSubject.onNext(false);
        if (!readSample) {
            alertDialog.show();
            // getButton returns the button only after show(), which is why the listener is set
            // here and not in buildLocationLeavedAlertDialog.
            alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            boolean dismisdialog = false;
                            //ScanNow
                            long timeNew_scanclicked = System.currentTimeMillis();
                            // Throttles scans to one per 2000 ms: with the last accepted tap at
                            // 10000, a tap at 11500 is ignored and one at 12100 is accepted.
                            if (timeNew_scanclicked > timeold_scanclicked + 2000) {
                                timeold_scanclicked = timeNew_scanclicked;
                                locationManager.scanNow(myLocation);
                            }
                            if (dismisdialog)
                                alertDialog.dismiss();
                        }

                    });
        }
    }

    private IntentFilter receiveFilter;
    /**
     * Handles the two local broadcast actions; an enter event without a location in its extras is
     * only logged.
     */
    private BroadcastReceiver handler = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "LOCATION_ACTION_ENTER":
                    Timber.d("LOCATION_ACTION_ENTER");
                    MyLocation location = (MyLocation) intent.getExtras().getSerializable("LOCATION_ACTION_ENTER_LOCATION");
                    if (location != null)
                        enterLocation(location);
                    else
                        Timber.e("location==null");

                    break;
                case "LOCATION_ACTION_LEAVE":
                    Timber.d("LOCATION_ACTION_LEAVE");
                    leaveLocation();

                    break;

            }
        }
    };

    /**
     * Only the enter and leave actions are let through; registration pairs with
     * unregisterLocationsReceiver in onStop.
     */
    private void registerLocationsReceiver() {
        receiveFilter = new IntentFilter();
        receiveFilter.addAction("LOCATION_ACTION_ENTER");
        receiveFilter.addAction("LOCATION_ACTION_LEAVE");
        LocalBroadcastManager.getInstance(this).registerReceiver(handler, receiveFilter);
    }

    private void unregisterLocationsReceiver() {

        // A failed unregistration is logged rather than allowed to crash onStop.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(handler);
        } catch (Exception e) {
            Timber.e("unregisterLocationsReceiver fehlgeschlagen");
            e.printStackTrace();
        }

    }


    /**
     * Diagonal moves are two calls, up then left; all arrow methods need the adapter to have a
     * current fragment.
     */
    protected void navTopLeft() {
        mAdapter.getCurrentFragment().zoomNavUp();
        mAdapter.getCurrentFragment().zoomNavLeft();
    }

    protected void navTopMiddle() {
        mAdapter.getCurrentFragment().zoomNavUp();
    }

    protected void navTopRight() {
        mAdapter.getCurrentFragment().zoomNavUp();
        mAdapter.getCurrentFragment().zoomNavRight();
    }

    protected void navMiddleLeft() {
        mAdapter.getCurrentFragment().zoomNavLeft();
    }

    protected void navMiddleRight() {
        mAdapter.getCurrentFragment().zoomNavRight();
    }

    protected void navBottomLeft() {

        mAdapter.getCurrentFragment().zoomNavLeft();
        mAdapter.getCurrentFragment().zoomNavDown();
    }

    protected void navBottomMiddle() {
        mAdapter.getCurrentFragment().zoomNavDown();
    }

    protected void navBottomRight() {

        mAdapter.getCurrentFragment().zoomNavRight();
        mAdapter.getCurrentFragment().zoomNavDown();
    }

    protected void nextPage() {
        // ViewPager keeps the index within 0 to count - 1, so next on the last page and back on
        // the first page stay put.
        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
    }

    protected void lastPage() {
        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
    }

    /**
     * The zoom change may cross level 1, so the arrow set is switched straight after it.
     */
    protected void zoomIn() {
        mAdapter.getCurrentFragment().zoomIn();
        updateNavVisibilityWithCurrentZoom();
    }

    protected void zoomOut() {
        mAdapter.getCurrentFragment().zoomOut();
        updateNavVisibilityWithCurrentZoom();
    }

    protected void galleryForward() {
        // Jumps ten items at a time, for example 20 to 30, capped at the last item (mPageMax - 1).
        // Going back, 3 becomes 0.
        gallery.setSelection(Math.min(gallery.getSelectedItemPosition() + 10, mPageMax - 1), true);
    }

    /**
     * Moves only the strip's selection; the pager changes only when an item is then tapped.
     */
    protected void galleryBack() {
        gallery.setSelection(Math.max(gallery.getSelectedItemPosition() - 10, 0), true);
    }

    private void updatePageWidth() {
    }

    /**
     * Lets the location manager use this activity as its context.
     */
    @Override
    public Activity getActivityContext() {
        return this;
    }

    /**
     * The location manager's server response, request data and time reports are not shown on this
     * screen.
     */
    @Override
    public void showServerResponse(String response, boolean isVisible) {

    }

    @Override
    public void showRequestData(LocalizationCheckRequest data) {

    }

    @Override
    public void showTime(String time) {

    }

}
