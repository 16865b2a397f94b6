/*
 * Shows a grid of magazine issues filtered by category and language, or only favourites, under a
 * bar that reports whether the device is at a location. Issue lists reach it through the
 * DataManager listeners and onViewCreated, pass through setInfos and
 * filterMagazinesbyCategoryAndLanguage, and each time end in a freshly built
 * MagazineRecyclerAdapter from updateAdapter. Local broadcasts about entering or leaving a
 * location drive enterLocation and leaveLocation, which request new issues, check offers and
 * redraw the bar through showHotspotPopup. The chosen category and the current location are
 * static, so every instance shares them. onAttach must set mListener before onCreate reads
 * preferences through it, and the receiver is registered in onResume and unregistered in onStop.
 */
package de.selvavex.app.usecases.magazineOverview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.l4digital.fastscroll.FastScroller;

import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;
import de.norlevex.locationlibrary.model.MyLocation;
import de.selvavex.app.BuildConfig;
import de.selvavex.app.R;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app._app.AppStatus;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.adapter.MagazineItemClickListener;
import de.selvavex.app.adapter.MagazineRecyclerAdapter;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.controller.ErrorManager;
import de.selvavex.app.fragments.MainFragment;
import de.selvavex.app.helper.AlertDialogHelper;
import de.selvavex.app.helper.LanguageHelper;
import de.selvavex.app.helper.ResizeAnimation;
import de.selvavex.app.helper.ResizeDownAnimation;
import de.selvavex.app.interfaces.MainInterface;
import de.selvavex.app.model.Magazine;
import de.selvavex.app.model.MagazineIssue;
import de.selvavex.app.network.RequestManager;
import de.selvavex.app.network.withoutRobospice.SelvavexRetrofitManager;
import de.selvavex.app.usecases.category.LanguageSelectionHelper;
import de.selvavex.app.usecases.offers.model.OfferSettings;
import de.selvavex.app.usecases.offers.network.OfferManager;
import de.selvavex.app.usecases.offers.network.OfferService;
import de.selvavex.app.usecases.offers.usecases.overview.OfferOverviewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import okhttp3.ResponseBody;

import retrofit.RetrofitError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements View.OnClickListener only for the no-hotspot overlay, whose text, logo and background
 * all simply hide it.
 */
public class MagazineOverviewFragment extends Fragment implements MainFragment, View.OnClickListener {

    /**
     * Overlay offering shortcuts to locations and system settings; each shortcut hides it with
     * INVISIBLE, while hideNoHotspotPopup uses GONE.
     */
    public LinearLayout layout_noHotspot;
    public ImageView noHotSpotGoToLocations, noHotSpotGoToConnectionSettings, noHotSpotGoToBluetoothSettings, noHotSpotGoToLocationSettings, noHotspotClose;

    public static final String TAG = "MagazineOverviwFragment";

    /**
     * Static, so the chosen category is shared by every instance and outlives any one fragment;
     * onCreate overwrites it unless the id argument is 0, and setDefaultCategory resets it to 35.
     */
    public static int magazineCategoryId = 35;
    /**
     * Resolved once when the class is loaded, through the application context, so that context
     * must already be available then.
     */
    public static String magazineCategoryName = MyApplication.getContext().getResources().getString(R.string.category_top_titles);

    /**
     * Milliseconds for each half of the hotspot bar animation: a shrink and then a grow, 1200 ms
     * in all.
     */
    private static Integer ANIMATION_DURATION = 600;

    public static final String EXTRA_MAGAZINCATEGORY_ID = "EXTRA_MAGAZINCATEGORY_ID";
    public static final String EXTRA_MAGAZINCATEGORY_NAME = "EXTRA_MAGAZINCATEGORY_NAME";

    /**
     * When the flag is true, filtering skips the category (using -10), only favourites are shown,
     * the search, category and language menu items are hidden, and back switches to the library.
     */
    private static String EXTRA_FAVOURITES = "EXTRA_FAVOURITES";
    private boolean isFavouritesView;

    private View category_button, root;
    private SwipeRefreshLayout swipeLayout;
    private MagazineRecyclerAdapter adapter;
    private AutofitRecyclerView mGridView;
    /**
     * Its tag holds "InLocation", "NotInLocation" or null and records the state last drawn, so
     * showHotspotPopup can skip redrawing an unchanged state.
     */
    private View popup_hotspot;
    public View popup_hotspot_view;

    public View scrollTop;
    public View scrollBottom;
    public View swipeContainer;

    /**
     * Read in onResume for the DEVICE_POINTER_SUPPORT flag that shows or hides the fast-scroll
     * controls.
     */
    private SharedPreferences mPrefs;

    /**
     * Both are created lazily by filterWithQuery and debounce the search analytics event.
     */
    private Handler analyticsHandler;
    private Runnable analyticsRunnable;

    public TextView popup_hotspot_textView, popup_hotspot_textView_header;

    /*Gefilterte Ausgaben (Kategorie und Sprache)*/
    private ArrayList<MagazineIssue> magazineArrayList = new ArrayList<>();

    /*Alle Ausgaben (inkl. Favoriten)*/
    private ArrayList<MagazineIssue> allMagazineArrayList = new ArrayList<>();

    /**
     * Kept in a field so onDetach can remove this exact instance from DataManager's listener list.
     */
    private DataManager.onMagazinesChangedListener mOnMagazinesChangedListener;
    private LanguageSelectionHelper languageHelper;

    private boolean isListVisible = false;
    private OfferManager mOfferManager;
    /**
     * Set in onAttach; onCreate casts it to Activity to open preferences, which relies on onAttach
     * having run first.
     */
    private MainInterface mListener;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Wired to the adapter and grid in setInfos, each time a new adapter is built.
     */
    public FastScroller scrollBar;
    public View popupHotspotAction, popupHotspotMap;

    /**
     * Same as the three-argument factory with isFavourites false, giving the normal library view.
     */
    public static MagazineOverviewFragment newInstance(int magazineCategoryId, String magazineCategoryName) {
        Timber.d("");
        return MagazineOverviewFragment.newInstance(magazineCategoryId, magazineCategoryName, false);
    }

    /**
     * The arguments are read back in onCreate; the category id and name there update the shared
     * static fields.
     */
    public static MagazineOverviewFragment newInstance(int magazineCategoryId, String magazineCategoryName, boolean isFavourites) {
        Timber.d("");
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_MAGAZINCATEGORY_ID, magazineCategoryId);
        arguments.putString(EXTRA_MAGAZINCATEGORY_NAME, magazineCategoryName);
        arguments.putBoolean(EXTRA_FAVOURITES, isFavourites);
        MagazineOverviewFragment fragment = new MagazineOverviewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("");
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        mOfferManager = new OfferManager(getActivity());
        // mListener is the attached activity, so this is that activity's private preferences file.
        mPrefs = ((Activity) mListener).getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE);
        languageHelper = new LanguageSelectionHelper(getActivity());
        languageHelper.initMagazinesPerLanguage();

        setHasOptionsMenu(true);
        getActionBarHeight();

        // -1111 marks a missing id. For example, newInstance(0, "") keeps the current static
        // category, a bundle without the key falls back to 35, and newInstance(12, "X") switches
        // to category 12 named X.
        int id = this.getArguments().getInt(EXTRA_MAGAZINCATEGORY_ID, -1111);
        String name = this.getArguments().getString(EXTRA_MAGAZINCATEGORY_NAME, "");
        this.isFavouritesView = this.getArguments().getBoolean(EXTRA_FAVOURITES, false);

        if (id != 0) {
            if (id == -1111) {
                magazineCategoryId = 35;
                magazineCategoryName = getString(R.string.category_top_titles);
            } else {
                magazineCategoryId = id;
                magazineCategoryName = name;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("");

        // A view kept from an earlier creation is detached from its old parent before root is
        // replaced by a new inflation.
        if (root != null) {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // Any exception during setup is logged and leads to an app restart through ErrorManager;
        // root is returned as it stands, possibly null.
        try {

            // Inflate the layout for this fragment
            root = inflater.inflate(R.layout.fragment_magazine_overview, container, false);

            ButterKnife.bind(this, root);

            // Must come before the listener setup below, since initViews assigns swipeLayout and
            // the overlay buttons; a null there would land in the catch and restart the app.
            initViews();

            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            oldScreenWidth = size.x;

            // Swipe to load list
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // Request-Refresh MagazinePublication
                        if (LocationManagerSelvaVex.isInLocation())
                            RequestManager.INSTANCE.Request_MagazinePublishedGetAllByHotspotId(LocationManagerSelvaVex.myLocation.getIdLocation());
                        else {
                            RequestManager.INSTANCE.Request_MagazinePublishedGetAllByHotspotId(0);
                            ((MainActivity) getActivity()).getLocationManager().scanNow(null);
                        }
                    } catch (Exception e) {
                        RequestManager.INSTANCE.Request_MagazinePublishedGetAllByHotspotId(0);
                    }

                    // Redraws only the data the adapter already holds; the request above is not
                    // awaited here.
                    adapter.notifyDataSetChanged();

                    // The spinner stops after a fixed 5000 ms whether or not the refresh finished;
                    // onRefresh runs on the main thread, so this Handler posts back to it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    }, 5000);
                }
            });

            noHotSpotGoToLocations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).onClickMenuItemwithsetItemChecked(AppConstants.MENUITEM_LOCATIONS);
                    layout_noHotspot.setVisibility(View.INVISIBLE);
                }
            });
            noHotSpotGoToConnectionSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the general system settings screen and hides the overlay with
                    // INVISIBLE, so it keeps its space in the layout.
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                    layout_noHotspot.setVisibility(View.INVISIBLE);
                }
            });
            noHotSpotGoToLocationSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                    layout_noHotspot.setVisibility(View.INVISIBLE);
                }
            });
            noHotSpotGoToBluetoothSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), 0);
                    layout_noHotspot.setVisibility(View.INVISIBLE);
                }
            });
            noHotspotClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_noHotspot.setVisibility(View.INVISIBLE);
                }
            });

            // The spinner cycles through these four colours.
            swipeLayout.setColorScheme(R.color.progress_green_1,
                    R.color.progress_green_2,
                    R.color.progress_green_3,
                    R.color.progress_green_4);

        } catch (Exception e) {
            Timber.e("Exception: " + e);
            ErrorManager.INSTANCE.restartApp(getActivity());
        }
        return root;
    }

    @Override
    public void onResume() {
        Timber.d("MagazineOverviewFragment onResume");
        super.onResume();

        // Paired with unregisterLocationsReceiver in onStop, so broadcasts still arrive between
        // onPause and onStop.
        registerLocationsReceiver();
        // No animation here; the tag guard in showHotspotPopup makes this a no-op when the bar
        // already shows the current state.
        showHotspotPopup(false);
        // myLocation is the static last entered location, so a timed offer is registered only
        // after enterLocation has stored one.
        if (myLocation != null) {
            // Register location for offers
            mOfferManager.registerTimedOffer(myLocation.getIdLocation(), new OfferManager.ShowOfferCallback() {
                @Override
                public void showOffer(boolean showPopup, OfferSettings offerSettings) {
                    // The callback may arrive after the fragment is detached, so getActivity is
                    // checked before starting the offer screen.
                    if (showPopup && offerSettings != null && offerSettings.isActive() && myLocation != null && getActivity() != null) {
                        Intent intent = OfferOverviewActivity.createIntent(getActivity(), myLocation, offerSettings.isFullscreen());
                        startActivity(intent);
                    }
                }
            });
        }

        // The preference toggles the fast-scroll bar and both step-scroll buttons together;
        // absent, it counts as false and hides them.
        if (mPrefs.getBoolean("DEVICE_POINTER_SUPPORT", false)) {
            scrollBar.setVisibility(View.VISIBLE);
            scrollTop.setVisibility(View.VISIBLE);
            scrollBottom.setVisibility(View.VISIBLE);
        } else {
            scrollBar.setVisibility(View.GONE);
            scrollTop.setVisibility(View.GONE);
            scrollBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        Timber.d("");
        super.onPause();
    }

    @Override
    public void onStop() {
        Timber.d("");
        super.onStop();
        unregisterLocationsReceiver();
        // Cancels the timed offer registered in onResume.
        mOfferManager.unregisterTimedOffer();
    }

    /**
     * Order matters: updateAdapter creates the adapter, which must exist before its click listener
     * is set and before it is handed to the grid.
     */
    private void initViews() {
        Timber.d("");

        if (root != null) {
            popup_hotspot = root.findViewById(R.id.magazine_overview_popup_hotspot);
            // Clearing the tag ensures the first showHotspotPopup call after inflation is never
            // skipped by its guard.
            popup_hotspot.setTag(null);
            popup_hotspot_textView = root.findViewById(R.id.magazine_overview_popup_hotspot_name);
            popup_hotspot_textView_header = root.findViewById(R.id.magazine_overview_popup_hotspot_text);
            popup_hotspot_view = root.findViewById(R.id.magazine_overview_popup_hotspot_view);

            setHotspotActionVisibiliy(View.VISIBLE);

            noHotSpotGoToLocations = root.findViewById(R.id.noHotspot_button_locations);
            noHotSpotGoToConnectionSettings = root.findViewById(R.id.noHotspot_button_wifi);
            noHotSpotGoToBluetoothSettings = root.findViewById(R.id.noHotspot_button_bluetooth);
            noHotSpotGoToLocationSettings = root.findViewById(R.id.noHotspot_button_geo);
            noHotspotClose = root.findViewById(R.id.no_hotspot_close);

            mGridView = root.findViewById(R.id.grid);
            mGridView.setHasFixedSize(true);

            // Runs before onViewCreated, so the full list is usually still empty here; setInfos
            // rebuilds the adapter once data arrives.
            updateAdapter(sortArraylist(allMagazineArrayList));
            adapter.setOnItemClickListener(onItemClickListener);

            layout_noHotspot = root.findViewById(R.id.layout_noHotspot);
            layout_noHotspot.setOnClickListener(this);
            layout_noHotspot.findViewById(R.id.no_hotspot_textview).setOnClickListener(this);
            layout_noHotspot.findViewById(R.id.noHotspotLogo).setOnClickListener(this);

            mGridView.setAdapter(adapter);

            swipeLayout = root.findViewById(R.id.swipe_container);
        } else {
            Timber.e("root == null");
        }
    }

    /**
     * Sorts the given list in place by magazine name, ignoring case, and returns that same list;
     * null or empty input is returned untouched. For example, "beta", "Alpha", "alpha2" become
     * "Alpha", "alpha2", "beta".
     */
    private ArrayList<MagazineIssue> sortArraylist(ArrayList<MagazineIssue> array) {
        if (array != null && !array.isEmpty())
            Collections.sort(array, new Comparator<MagazineIssue>() {
                @Override
                public int compare(MagazineIssue item1, MagazineIssue item2) {
                    return item1.getMagazineName().compareToIgnoreCase(item2.getMagazineName());
                }
            });
        return array;
    }

    @Override
    public void onDestroyView() {
        Timber.d("");

        boolean inBackground = AppStatus.onPause;

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.d("");
        super.onViewCreated(view, savedInstanceState);

        // Takes DataManager's list reference itself, not a copy, so later in-place sorts reorder
        // that shared list. If it is empty, the magazines-changed listener fills the grid later.
        allMagazineArrayList = DataManager.INSTANCE.getMagazineHotspotArrayList();
        if (!allMagazineArrayList.isEmpty())
            setInfos(allMagazineArrayList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Timber.d("");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Timber.d("");
        // Built on each attach. It hides loading, refreshes the per-language data, and applies a
        // non-empty list unless its first issue is named "NONAME", which is only logged; a null or
        // empty list shows a toast instead.
        mOnMagazinesChangedListener = new DataManager.onMagazinesChangedListener() {
            @Override
            public void onMagazinesChanged(ArrayList<MagazineIssue> MagazineArrayList) {
                mListener.hideLoading();

                languageHelper.initMagazinesPerLanguage();

                if (MagazineArrayList != null && MagazineArrayList.size() > 0) {

                    if (!MagazineArrayList.get(0).getMagazineName().equals("NONAME")) {

                        setInfos(MagazineArrayList);
                        // Reapplies the category filter after setInfos. In the favourites view
                        // setInfos skipped the category, but this call filters by the stored
                        // category and then keeps favourites.
                        setCategoryFilter(magazineCategoryId);

                    } else
                        Timber.e("MagazineOverviwFragment name equals NONAME");

                } else {
                    Toast.makeText(MyApplication.getContext(), R.string.magazines_error_no_found, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Added here and removed in onDetach, so the listener only fires while attached.
        DataManager.INSTANCE.getOnMagazinesChangedListeners().add(mOnMagazinesChangedListener);

        DataManager.INSTANCE.setOnFavouritesChangedListener(new DataManager.onFavouritesChangedListener() {
            @Override
            public void onFavouritesChanged(ArrayList<MagazineIssue> magazineIssueArrayList) {
                allMagazineArrayList = magazineIssueArrayList;
                // The clone is shallow and shares the same issue objects. It is needed because the
                // filter clears and refills its second argument, which would otherwise wipe the
                // full list.
                magazineArrayList = (ArrayList<MagazineIssue>) allMagazineArrayList.clone();

                magazineArrayList = filterMagazinesbyCategoryAndLanguage(allMagazineArrayList, magazineArrayList, isFavouritesView ? -10 : magazineCategoryId);
                adapter.update(sortArraylist(isFavouritesView ? filterFavourites(magazineArrayList) : magazineArrayList));
            }
        });

        // A host that does not implement MainInterface fails at attach with a descriptive
        // ClassCastException.
        try {
            mListener = (MainInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        Timber.d("");
        super.onDetach();
        DataManager.INSTANCE.getOnMagazinesChangedListeners().remove(mOnMagazinesChangedListener);
    }

    /**
     * GONE removes the overlay from the layout, unlike the INVISIBLE used by its buttons.
     */
    public void hideNoHotspotPopup() {
        layout_noHotspot.setVisibility(View.GONE);
    }

    /* Shows the hotspot bar according to login mode and location state */
    public void showHotspotPopup(boolean animation) {
        Timber.d("");

        // Skips the redraw when the stored tag already matches the current state: for example, tag
        // "InLocation" while still at a location does nothing.
        if (LocationManagerSelvaVex.isInLocation() && popup_hotspot.getTag() != null && popup_hotspot.getTag().toString().equals("InLocation"))
            return;
        if (!LocationManagerSelvaVex.isInLocation() && popup_hotspot.getTag() != null && popup_hotspot.getTag().toString().equals("NotInLocation"))
            return;

        // Login modes that check no localization (free and super users) get the bar at full
        // action-bar height with a text that follows the login mode. No tag is set here, so the
        // next call is never skipped by the guard above.
        if (!MyApplication.isCheckingLokalization()) {
            popup_hotspot.getLayoutParams().height = getActionBarHeight();
            popup_hotspot_view.setBackgroundColor(getResources().getColor(R.color.hotspot_color));

            // Only FREE_MODE and SUPER_MODE set texts; any other mode keeps whatever texts the bar
            // already shows.
            if (MyApplication.getLoginMode().equals(MyApplication.LoginMode.FREE_MODE)) {
                popup_hotspot_textView_header.setVisibility(View.VISIBLE);
                popup_hotspot_textView_header.setText(R.string.youre_in_mode);
                popup_hotspot_textView.setText(R.string.test_reading);
            } else if (MyApplication.getLoginMode().equals(MyApplication.LoginMode.SUPER_MODE)) {
                popup_hotspot_textView_header.setVisibility(View.VISIBLE);
                popup_hotspot_textView_header.setText(R.string.youre_currently_in_location);
                popup_hotspot_textView.setText(R.string.distribution);
            }

            setHotspotActionVisibiliy(View.GONE);
            popup_hotspot.setVisibility(View.VISIBLE);
        } else if (layout_noHotspot != null && isAdded()) {
                layout_noHotspot.setVisibility(View.INVISIBLE);

                if (animation) {
                    // First shrinks the bar to height 0; the state is decided only when the shrink
                    // ends, so a location change during the 600 ms is still picked up.
                    Animation shrink = new ResizeDownAnimation(popup_hotspot, 0);
                    shrink.setDuration(ANIMATION_DURATION);
                    popup_hotspot.startAnimation(shrink);
                    // Setting the listener just after startAnimation still takes effect, because
                    // the animation only runs on later frames.
                    shrink.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation interface_animation) {

                            Animation fillUp;
                            if (LocationManagerSelvaVex.isInLocation()) {
                                // Grows the bar back to full action-bar height over another 600
                                // ms, with the location name and offer action shown.
                                fillUp = new ResizeAnimation(MagazineOverviewFragment.this.popup_hotspot, getActionBarHeight());
                                fillUp.setDuration(ANIMATION_DURATION);

                                popup_hotspot_textView_header.setVisibility(View.VISIBLE);
                                popup_hotspot_textView_header.setText(R.string.youre_currently_in_location);

                                // Reads the location manager's own static location, not this
                                // fragment's myLocation field.
                                String name = LocationManagerSelvaVex.myLocation.getNameApp();
                                popup_hotspot_textView.setText(name);

                                setHotspotActionVisibiliy(View.VISIBLE);
                                popup_hotspot_view.setBackgroundColor(getResources().getColor(R.color.hotspot_color));
                                popup_hotspot_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openOffer();
                                    }
                                });
                                popup_hotspot.setVisibility(View.VISIBLE);
                                popup_hotspot.setTag("InLocation");
                            } else {
                                // In the animated path the searching bar grows to full height,
                                // while the non-animated path below uses half height.
                                fillUp = new ResizeAnimation(MagazineOverviewFragment.this.popup_hotspot, getActionBarHeight());
                                fillUp.setDuration(ANIMATION_DURATION);

                                popup_hotspot.setVisibility(View.VISIBLE);
                                popup_hotspot_textView_header.setVisibility(View.GONE);
                                setHotspotActionVisibiliy(View.GONE);
                                popup_hotspot_textView.setText(getString(R.string.popup_hotspot_searching_location));
                                popup_hotspot_view.setBackgroundColor(getResources().getColor(R.color.searching_hotspot_color));
                                popup_hotspot_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openOffer();
                                    }
                                });
                                popup_hotspot.setTag("NotInLocation");
                            }

                            popup_hotspot.startAnimation(fillUp);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    if (LocationManagerSelvaVex.isInLocation()) {
                        // Sets the height directly; no request for a new layout is made here, so
                        // the change applies on the next layout pass.
                        popup_hotspot.getLayoutParams().height = MagazineOverviewFragment.this.getActionBarHeight();

                        popup_hotspot_textView_header.setVisibility(View.VISIBLE);
                        popup_hotspot_textView_header.setText(R.string.youre_currently_in_location);

                        String name = LocationManagerSelvaVex.myLocation.getNameApp();
                        popup_hotspot_textView.setText(name);

                        popup_hotspot_view.setBackgroundColor(getResources().getColor(R.color.hotspot_color));
                        popup_hotspot.setVisibility(View.VISIBLE);
                        popup_hotspot.setTag("InLocation");
                        setHotspotActionVisibiliy(View.VISIBLE);
                        popup_hotspot_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openOffer();
                            }
                        });
                    } else {
                        // Half height for the searching state: with a 168 px action bar the bar is
                        // 84 px.
                        popup_hotspot.getLayoutParams().height = MagazineOverviewFragment.this.getActionBarHeight() / 2;
                        popup_hotspot.setVisibility(View.VISIBLE);
                        popup_hotspot_textView_header.setVisibility(View.GONE);
                        popup_hotspot_textView.setText(getString(R.string.popup_hotspot_searching_location));

                        popup_hotspot_view.setBackgroundColor(getResources().getColor(R.color.searching_hotspot_color));
                        popup_hotspot.setTag("NotInLocation");
                        setHotspotActionVisibiliy(View.GONE);
                        // Unlike the animated path, tapping the searching bar here opens the
                        // locations menu, and only when that menu is enabled in the build.
                        popup_hotspot_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (BuildConfig.MENU_LOCATIONS) {
                                    MagazineOverviewFragment.this.mListener.onClickMenuItem(AppConstants.MENUITEM_LOCATIONS);
                                }

                            }
                        });
                    }
                }
            }
    }

    /**
     * Does nothing unless offers are enabled and a location is known. The settings only decide
     * fullscreen: success uses their flag, and failure still opens the offer screen, not in
     * fullscreen.
     */
    private void openOffer() {
        Timber.d("");

        if (BuildConfig.OFFERS && LocationManagerSelvaVex.myLocation != null) {
            OfferService.Factory.createApi().getSettings(LocationManagerSelvaVex.myLocation.getIdLocation(), new retrofit.Callback<OfferSettings>() {
                @Override
                public void success(OfferSettings offerSettings, retrofit.client.Response response) {
                    // call offer
                    if (getActivity() != null) {
                        Intent intent = OfferOverviewActivity.createIntent(getActivity(), LocationManagerSelvaVex.myLocation, offerSettings.isFullscreen());
                        startActivity(intent);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (getActivity() != null) {
                        Intent intent = OfferOverviewActivity.createIntent(getActivity(), LocationManagerSelvaVex.myLocation, false);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    public void setCategoryFilter(int categoryId) {
        Timber.d("");

        // Returns without change while any list or the adapter is missing, for example before
        // initViews has created the adapter.
        if (allMagazineArrayList == null || magazineArrayList == null || adapter == null) return;

        // Edits magazineArrayList in place rather than building a new list. The adapter keeps its
        // own copies, so the result is handed to it with update. Unlike
        // filterMagazinesbyCategoryAndLanguage, there is no empty-metadata check and no toast.
        magazineArrayList.clear();
        // -10 means no category filter, so every issue is copied.
        if (categoryId != -10) {
            for (MagazineIssue magazineIssue : allMagazineArrayList) {
                // An issue is kept only if its magazine is in the sparse array and lists
                // categoryId; issues of unknown magazines, or magazines with no categories, are
                // dropped.
                Magazine magazine = DataManager.INSTANCE.getMagazineSparseArray().get(magazineIssue.getIdMagazine());
                if (magazine != null && magazine.getIdsMagazineCategory().size() > 0)
                    if (magazine.getIdsMagazineCategory().contains(categoryId))
                        magazineArrayList.add(magazineIssue);
            }
        } else {
            magazineArrayList.addAll(allMagazineArrayList);
        }

        String lang = MyApplication.getMagazineLanguage();
        // "all" turns the language filter off; otherwise languages must match exactly, so "de"
        // keeps "de" issues but not "DE".
        if (!lang.equals("all")) {
            // Matches are gathered in a separate list, since removing from magazineArrayList while
            // iterating it would throw ConcurrentModificationException.
            LinkedList<MagazineIssue> cleanedList = new LinkedList<>();
            for (MagazineIssue magazineIssue : magazineArrayList)
                if (magazineIssue.getMagazineLanguage().equals(lang))
                    cleanedList.add(magazineIssue);
            magazineArrayList.clear();
            magazineArrayList.addAll(cleanedList);
        }

        // filterFavourites returns a new list, so in the favourites view magazineArrayList itself
        // still holds every matching issue.
        adapter.update(sortArraylist(isFavouritesView ? filterFavourites(magazineArrayList) : magazineArrayList));
    }

    /**
     * Clears and refills the second list and returns it. Callers must pass a list distinct from
     * the first, or the clear empties the source. With no magazine metadata loaded, it returns a
     * fresh empty list and leaves the second list untouched.
     */
    public ArrayList<MagazineIssue> filterMagazinesbyCategoryAndLanguage(ArrayList<MagazineIssue> allMagazineArrayList, ArrayList<MagazineIssue> magazineArrayList, int categoryId) {
        Timber.d("");

        if (DataManager.INSTANCE.getMagazineSparseArray().size() == 0) return new ArrayList<>();

        magazineArrayList.clear();
        if (categoryId != -10) {
            for (MagazineIssue magazineIssue : allMagazineArrayList) {
                Magazine magazine = DataManager.INSTANCE.getMagazineSparseArray().get(magazineIssue.getIdMagazine());
                if (magazine != null && magazine.getIdsMagazineCategory().size() > 0)
                    if (magazine.getIdsMagazineCategory().contains(categoryId))
                        magazineArrayList.add(magazineIssue);
            }
        } else {
            magazineArrayList.addAll(allMagazineArrayList);
        }

        String lang = MyApplication.getMagazineLanguage();
        if (!lang.equals("all")) {
            LinkedList<MagazineIssue> cleanedList = new LinkedList<>();
            for (MagazineIssue magazineIssue : magazineArrayList)
                if (magazineIssue.getMagazineLanguage().equals(lang))
                    cleanedList.add(magazineIssue);
            magazineArrayList.clear();
            magazineArrayList.addAll(cleanedList);
        }

        // The toast appears only when there were issues but the filters removed them all, not when
        // there were none to begin with.
        if (!allMagazineArrayList.isEmpty() && magazineArrayList.isEmpty())
            Toast.makeText(getActivity(), R.string.no_magazines_with_filter_found, Toast.LENGTH_LONG).show();

        return magazineArrayList;
    }

    /**
     * Runs only when the hosting activity handles configuration changes itself; the grid is
     * rebuilt so its column fit follows the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Timber.d("");
        super.onConfigurationChanged(newConfig);

        updateAdapter(allMagazineArrayList);
        mGridView.onConfigurationChanged();
        mGridView.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new adapter each time. The filtered list comes from the magazineArrayList field,
     * reduced to favourites in that view, and the parameter supplies only the full list; both are
     * sorted in place. Callers must set the adapter on the grid and reattach the click listener.
     */
    private void updateAdapter(ArrayList<MagazineIssue> MagazineArrayList) {
        Timber.d("");

        adapter = new MagazineRecyclerAdapter(getActivity(), null, sortArraylist(isFavouritesView ? filterFavourites(magazineArrayList) : magazineArrayList), sortArraylist(MagazineArrayList));
    }

    /**
     * Ignored unless the fragment is added. The full list is stored by reference and a clone is
     * filtered, because the filter clears its second argument.
     */
    public void setInfos(ArrayList<MagazineIssue> MagazinesArrayList) {
        Timber.d("");
        if (isAdded()) {
            mListener.hideLoading();

            allMagazineArrayList = MagazinesArrayList;
            magazineArrayList = (ArrayList<MagazineIssue>) MagazinesArrayList.clone();
            magazineArrayList = filterMagazinesbyCategoryAndLanguage(allMagazineArrayList, magazineArrayList, isFavouritesView ? -10 : magazineCategoryId);

            // The subtitle is the category name plus the language's long name in brackets, for
            // example "Sport (…)"; in the favourites view it has only the language part, or is
            // empty when language is "all".
            String language = !MyApplication.getMagazineLanguage().equals("all") ? " (" + LanguageHelper.getLongName(getActivity(), MyApplication.getMagazineLanguage()) + ")" : "";
            String title = "";
            if (!isFavouritesView)
                title = magazineCategoryName;
            mListener.setToolbarSubTitle(title + language);

            // Before onCreateView the grid is null, so only the lists and subtitle are updated;
            // initViews builds the adapter later.
            if (mGridView != null) {
                updateAdapter(allMagazineArrayList);
                mGridView.setAdapter(adapter);
                adapter.setOnItemClickListener(onItemClickListener);
                adapter.notifyDataSetChanged();

                // The fast scroller must be rebound to each new adapter and to the grid.
                scrollBar.setSectionIndexer(adapter);
                scrollBar.attachRecyclerView(mGridView);
            }
        }
    }

    /**
     * Returns a new list of favourite issues in their original order; the input is not changed.
     */
    private ArrayList<MagazineIssue> filterFavourites(ArrayList<MagazineIssue> magazines) {
        Timber.d("");

        ArrayList<MagazineIssue> filterArray = new ArrayList<>();
        for (MagazineIssue magazineIssue : magazines)
            if (magazineIssue.isFavorite())
                filterArray.add(magazineIssue);
        return filterArray;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The favourites view offers no search, category or language actions.
        if (isFavouritesView) {
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.magazineoverview_menu_category).setVisible(false);
            menu.findItem(R.id.magazineoverview_menu_language).setVisible(false);
        } else {
            menu.findItem(R.id.action_search).setVisible(true);
            menu.findItem(R.id.magazineoverview_menu_category).setVisible(true);
            menu.findItem(R.id.magazineoverview_menu_language).setVisible(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.magazine_overview_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        // The action view must be the support SearchView, as the cast requires.
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; returning false leaves the SearchView's default
                // handling in place.
                filterWithQuery(newText);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search clears the filter with an empty query.
                filterWithQuery("");
                return false;
            }
        });

        if (isFavouritesView)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(AppConstants.MENUITEM_FAVOURITES);
        else
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(AppConstants.MENUITEM_BIBLIOTHEK);

    }

    /**
     * Each non-empty query cancels the pending analytics event and reposts it 2000 ms later, so
     * typing "abc" with short pauses logs one event 2 s after the last key. An empty query leaves
     * any pending event in place.
     */
    private void filterWithQuery(String query) {
        Timber.d("");

        if (analyticsHandler == null) {
            analyticsHandler = new Handler();
        }
        if (analyticsRunnable == null) {
            analyticsRunnable = new Runnable() {
                @Override
                public void run() {
                    mFirebaseAnalytics.logEvent("didUse_SearchMagazine", null);
                }
            };
        }
        if (query != null && !query.isEmpty()) {
            analyticsHandler.removeCallbacks(analyticsRunnable);
            analyticsHandler.postDelayed(analyticsRunnable, 2000);
        }

        adapter.filter(query);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("");
        switch (item.getItemId()) {
            // Home is consumed here without action, ending in return true.
            case android.R.id.home:
                break;
            case R.id.magazineoverview_menu_category:
                mListener.onClickMenuItem(AppConstants.MENUITEM_CATEGORIES);
                break;
            case R.id.magazineoverview_menu_language:
                // After a language is picked, the fresh DataManager list is run through setInfos
                // again, so the new language applies.
                languageHelper.openLanguageDialog(new LanguageSelectionHelper.LanguageSelectedCallback() {
                    @Override
                    public void languageSelected(String language) {
                        setInfos(DataManager.INSTANCE.getMagazineHotspotArrayList());
                    }
                }, true);
                // falls through to the default handling
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.no_hotspot_textview:
                this.hideNoHotspotPopup();
                break;
            case R.id.layout_noHotspot:
                this.hideNoHotspotPopup();
                break;
            case R.id.noHotspotLogo:
                this.hideNoHotspotPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Static: the last entered location is shared by every instance and survives recreation;
     * enterLocation compares it by location id.
     */
    private static MyLocation myLocation;

    /**
     * Half of the display height minus the action bar, capped at 900 px. For example, 1920 and 168
     * give (1920-168)/2 = 876, while 2560 gives 1196, which is capped to 900.
     */
    public int getGridHeight() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point Dim = new Point();
        display.getSize(Dim);

        int targetHeight = (Dim.y - getActionBarHeight()) / 2;

        if (targetHeight > 900) targetHeight = 900;
        return targetHeight;
    }

    /**
     * Falls back to 20 px when the theme lacks actionBarSize. It needs an attached activity, so
     * calls before attach or after detach would fail.
     */
    public int getActionBarHeight() {
        int actionBarHeight = 20;

        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        return actionBarHeight;
    }

    int oldScreenWidth;
    /**
     * A tap opens the magazine by its magazine id; a long press toggles the favourite, but only
     * for users with benefits and when favourites are enabled in the build.
     */
    MagazineItemClickListener onItemClickListener = new MagazineItemClickListener() {
        @Override
        public void onClick(View view, MagazineIssue magazineIssue) {
            ((MainActivity) mListener).onMagazineClick(view, magazineIssue.getIdMagazine());
        }

        @Override
        public void onLongClick(View view, final MagazineIssue magazineIssue) {

            if (!MyApplication.hasBenefits()) {
                AlertDialogHelper.showBenefitsDialog(getActivity());
                return;
            }

            if (BuildConfig.MENU_FAVOURITES) {
                // The body is a hand-built JSON string with the id quoted, so id 42 gives
                // {"id_magazine" : "42"}.
                if (magazineIssue.isFavorite())
                    SelvavexRetrofitManager.getService().magazineRemoveFavorite("magazineRemoveFavorite", " {\n" + "\"id_magazine\" : \"" + magazineIssue.getIdMagazine() + "\"" + "}").enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // Success is detected only by the exact substring "response":true
                                // with no spaces; any other body, or a failure reading it, leaves
                                // local favourites unchanged.
                                if (response.body().string().contains("\"response\":true")) {
                                    Toast.makeText(getActivity(), getString(R.string.favourites_magazine_removed), Toast.LENGTH_SHORT).show();
                                    // The local update is keyed by the publication id, whereas the
                                    // request sent the magazine id.
                                    DataManager.INSTANCE.removeFavourite(magazineIssue.getIdMagazinePublication());
                                    mFirebaseAnalytics.logEvent("didUse_RemoveFavorite_LongPress", null);
                                }
                            } catch (Exception e) {
                                Timber.e("magazineRemoveFavorite onResponse: " + e);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Timber.e("magazineRemoveFavorite onFailure: " + t);
                        }
                    });
                else
                    SelvavexRetrofitManager.getService().magazineAddFavorite("magazineAddFavorite", " {\n" + "\"id_magazine\" : \"" + magazineIssue.getIdMagazine() + "\"" + "}").enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                if (response.body().string().contains("\"response\":true")) {
                                    Toast.makeText(getActivity(), getString(R.string.favourites_magazine_added), Toast.LENGTH_SHORT).show();
                                    DataManager.INSTANCE.addFavourite(magazineIssue.getIdMagazinePublication());
                                    mFirebaseAnalytics.logEvent("didUse_AddFavorite_LongPress", null);
                                }
                            } catch (Exception e) {
                                Timber.e("magazineAddFavorite onResponse: " + e);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Timber.e("magazineAddFavorite onFailure: " + t);
                        }
                    });
            }
        }
    };

    /**
     * An enter broadcast without a location extra is ignored; a leave broadcast needs no extras.
     */
    private BroadcastReceiver handler = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "LOCATION_ACTION_ENTER":
                    MyLocation location = (MyLocation) intent.getExtras().getSerializable("LOCATION_ACTION_ENTER_LOCATION");
                    if (location != null)
                        enterLocation(location);
                    break;
                case "LOCATION_ACTION_LEAVE":
                    leaveLocation();
                    break;
            }
        }
    };

    /**
     * Listens only for the two location actions, through the app-local broadcast channel.
     */
    private void registerLocationsReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOCATION_ACTION_ENTER");
        filter.addAction("LOCATION_ACTION_LEAVE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(handler, filter);
    }

    /**
     * Any failure while unregistering is logged and swallowed.
     */
    private void unregisterLocationsReceiver() {
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(handler);
        } catch (Exception e) {
            Timber.e("unregisterLocationsReceiver fehlgeschlagen");
            e.printStackTrace();
        }
    }

    /**
     * Reloads only when the location id differs from the stored one. The popup is still refreshed
     * every time, and its tag guard skips an unchanged state.
     */
    public void enterLocation(MyLocation myHotspot) {
        Timber.d(myHotspot.toString());

        if (myLocation == null || !myLocation.getIdLocation().equals(myHotspot.getIdLocation())) {

            /* Enter in location and show popup*/
            myLocation = myHotspot;
            // In the background only the location and offer check are updated; no loading or
            // request happens.
            if (!AppStatus.INBACKGROUND) {
                mListener.showLoading(getString(R.string.load_data));

                // Clear list until new data is loaded
                setInfos(new ArrayList<MagazineIssue>());
                setCategoryFilter(magazineCategoryId);

                // Request-Refresh MagazinePublication
                RequestManager.INSTANCE.Request_MagazinePublishedGetAllByHotspotId(myHotspot.getIdLocation());
            }

            // Starts the offer screen at once if the location's offers are active and the fragment
            // is still attached.
            if (BuildConfig.OFFERS) {
                mOfferManager.getSettings(myLocation.getIdLocation(), new retrofit.Callback<OfferSettings>() {
                    @Override
                    public void success(OfferSettings offerSettings, retrofit.client.Response response) {
                        if (offerSettings != null && offerSettings.isActive() && getActivity() != null) {
                            Intent intent = OfferOverviewActivity.createIntent(getActivity(), myLocation, offerSettings.isFullscreen());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.d("mOfferManager.getSettings failure: " + error);
                    }
                });
            }
        }

        showHotspotPopup(true);
    }

    /**
     * Acts only if a location was set. In the background the stored location is cleared but the
     * bar is left as is, and onResume redraws it later.
     */
    public void leaveLocation() {
        Timber.d("");

        if (myLocation != null) {
            myLocation = null;
            if (!AppStatus.INBACKGROUND) {
                // Request-Refresh MagazinePublication
                RequestManager.INSTANCE.Request_MagazinePublishedGetAllByHotspotId(0);

                showHotspotPopup(true);

                ((MainActivity) mListener).getLocationManager().checkDeviceSettings();
            }
        }
    }

    /**
     * The offer action follows the requested visibility only when offers are enabled in the build;
     * otherwise it stays hidden.
     */
    public void setHotspotActionVisibiliy(int visible) {
        if (visible == View.VISIBLE)
            popupHotspotMap.setVisibility(View.GONE);
        else
            popupHotspotMap.setVisibility(View.GONE);

        if (BuildConfig.OFFERS)
            popupHotspotAction.setVisibility(visible);
        else
            popupHotspotAction.setVisibility(View.GONE);
    }

    public int getCurrentCategory() {
        return magazineCategoryId;
    }

    /**
     * Resets the shared category to 35 and reapplies the filter. The subtitle shows only the
     * category name here, without the language suffix setInfos adds.
     */
    public void setDefaultCategory() {
        magazineCategoryId = 35;
        magazineCategoryName = getString(R.string.category_top_titles);

        setCategoryFilter(magazineCategoryId);
        mListener.setToolbarSubTitle(magazineCategoryName);
    }

    /**
     * Handles back in two steps: from favourites it switches to the library, and from another
     * category it returns to 35, both returning false. It returns true only in the library view on
     * category 35.
     */
    @Override
    public boolean allowBackPressed() {
        if (isFavouritesView) {
            // Switch to biblio
            mListener.onClickMenuItem(AppConstants.MENUITEM_BIBLIOTHEK);
            return false;
        } else if (getCurrentCategory() != 35) {
            // Switch to category 35
            setDefaultCategory();
            return false;
        }
        return true;
    }

    public void onTopScroll() {
        // Posted so it runs after any pending layout. It moves 12 items up, clamped at 0: from
        // position 30 to 18, or from 5 to 0.
        mGridView.post(new Runnable() {
            @Override
            public void run() {
                int position = mGridView.getManager().findFirstCompletelyVisibleItemPosition();
                mGridView.smoothScrollToPosition(Math.max(position - 12, 0));
            }
        });
    }

    void onBottomScroll() {
        mGridView.post(new Runnable() {
            @Override
            public void run() {
                int position = mGridView.getManager().findFirstCompletelyVisibleItemPosition();
                // Moves 12 items down, clamped to the last item: from position 30 with 35 items,
                // it goes to 34.
                mGridView.smoothScrollToPosition(Math.min(position + 12, adapter.getItemCount() - 1));
            }
        });
    }
}
