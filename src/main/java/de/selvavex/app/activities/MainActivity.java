/*
 * Hosts the app's main screen: a side drawer menu that swaps content fragments in one container, a
 * full-screen loader, and the links to location checking, relogin and server requests. onCreate
 * sends the startup requests through RequestManager, builds the menu from build flags and login
 * mode, and creates a LocationManagerSelvaVex; this activity's lifecycle callbacks are forwarded
 * to it. Drawer clicks, the info and help icons and category picks go through onClickMenuItem or
 * showFragment. These keep lastActiveFragment, currentFragment, the toolbar title and the checked
 * menu row in step. onResume restores the title, checks location settings and permission, and
 * starts a relogin whose success triggers a new location scan; onStop disposes it.
 */
package de.selvavex.app.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import de.norlevex.locationlibrary.json.LocalizationCheckRequest;
import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;
import de.norlevex.locationlibrary.manager.LocationManagerUser;
import de.selvavex.app.BuildConfig;
import de.selvavex.app.R;
import de.selvavex.app._app.AppConfig;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app._app.AppStatus;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.adapter.MenuAdapter;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.controller.HelpManager;
import de.selvavex.app.controller.ImageManager;
import de.selvavex.app.fragments.InformationFragment;
import de.selvavex.app.fragments.MainFragment;
import de.selvavex.app.helper.AlertDialogHelper;
import de.selvavex.app.helper.GcmUtil;
import de.selvavex.app.helper.LanguageHelper;
import de.selvavex.app.helper.PermissionsUtil;
import de.selvavex.app.interfaces.MainInterface;
import de.selvavex.app.interfaces.OnFragmentInteractionListener;
import de.selvavex.app.json.MyByteArray;
import de.selvavex.app.model.Account;
import de.selvavex.app.network.RequestManager;
import de.selvavex.app.request_listener.Template_Listener;
import de.selvavex.app.retrofit.ReloginManager;
import de.selvavex.app.service.JsonSpiceService;
import de.selvavex.app.usecases.account.AccountFragment;
import de.selvavex.app.usecases.bookmarks.BookmarkFragment;
import de.selvavex.app.usecases.category.CategoryAdapter;
import de.selvavex.app.usecases.category.CategoryFragment;
import de.selvavex.app.usecases.magazineOverview.MagazineOverviewFragment;
import de.selvavex.app.usecases.map.WebMapFragment;
import de.selvavex.app.usecases.reader.ImageDetailActivity;
import de.selvavex.app.usecases.tutorial.TutorialActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements several callback interfaces, so fragments, request listeners and the location library
 * reach the toolbar, loader, menu and navigation through this activity. It also reports its state
 * to others through the static AppStatus flags.
 */
public class MainActivity extends AppCompatActivity implements MainInterface, OnFragmentInteractionListener, LocationManagerUser {
    private final String TAG = " MainActivity ";
    private final String LIFECYCLE = " Lifecycle ";

    protected View mLogoView;

    /**
     * Static, so the time of the last back press is shared by every instance in the process and
     * outlives a recreated activity.
     */
    private static long back_pressed;
    protected Toolbar toolbar;
    private MainFragment currentFragment;

    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerList;
    protected ImageView mInfoIcon;

    private ActionBarDrawerToggle mDrawerToggle;
    private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);
    private View view;

    protected RelativeLayout sharemag_loader;

    /**
     * Starts empty, so the first onClickMenuItem call never matches it and always shows a
     * fragment. Afterwards it holds the tag of the shown fragment and is also used as the toolbar
     * title on resume.
     */
    private String lastActiveFragment = "";
    private SharedPreferences mPref;

    /**
     * Timestamps of recent logo taps in kiosk mode; onMenuLogoClick prunes the entries older than
     * ten seconds.
     */
    private LinkedList<Long> mClickedTimeList = new LinkedList<>();


    /**
     * Same list object that initMenu gives to the drawer adapter, so a row position indexes it
     * directly in the click listener and in setItemChecked.
     */
    private ArrayList<String> menuArrayList;

    protected View menuHelpIcon;
    /**
     * Subscription of the current relogin started in onResume.
     */
    private Disposable disposeable;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Setup order matters: the managers first, then the startup requests, the layout and view
     * binding, the menu, the location manager and finally the push token.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the framework re-adds no fragments from
        // a previous instance. The content fragment is chosen by the menu logic in onResume
        // instead.
        super.onCreate(null);
        Timber.d("");
        // These singletons are initialised before the requests below, because each Request_ helper
        // sends through RequestManager.INSTANCE.
        DataManager.INSTANCE.init(this);
        ImageManager.INSTANCE.init(this);
        RequestManager.INSTANCE.init(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mPref = getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE);

        Request_HotspotGetAllActive();
        Request_HotspotTypeGetAll();
        // Uses the reader ID and email stored in the private preferences. Both default to an empty
        // string when absent, for example after requestLogout has cleared the ID.
        Request_ReaderGetByIdAndEmail(mPref.getString("ID", ""), mPref.getString("EMAIL", ""));
        Request_MagazineCategoryGetAll();
        RequestManager.INSTANCE.Request_MagazinePublishedGetAllByHotspotId(0);
        setContentView(R.layout.activity_main);

        // Binding must follow setContentView so the layout exists. This class assigns toolbar,
        // mDrawerLayout, mDrawerList, menuHelpIcon, mInfoIcon and sharemag_loader nowhere else,
        // and they are used right below.
        ButterKnife.bind(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Both string resources are the accessibility descriptions for opening and closing. The
        // overridden callbacks only delegate to the superclass.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                return super.onOptionsItemSelected(item);
            }

            public void onDrawerStateChanged(int status) {
                super.onDrawerStateChanged(status);
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // The library entry is always first; the others depend on build flags. With every flag on,
        // a normal login gives six entries and kiosk mode gives five, because the account entry is
        // left out.
        menuArrayList = new ArrayList<>();

        menuArrayList.add(AppConstants.MENUITEM_BIBLIOTHEK);
        if (BuildConfig.MENU_CATEGORIES)
            menuArrayList.add(AppConstants.MENUITEM_CATEGORIES);

        if (BuildConfig.MENU_FAVOURITES)
            menuArrayList.add(AppConstants.MENUITEM_FAVOURITES);

        if (BuildConfig.MENU_BOOKMARKS)
            menuArrayList.add(AppConstants.MENUITEM_BOOKMARKS);

        if (BuildConfig.MENU_LOCATIONS)
            menuArrayList.add(AppConstants.MENUITEM_LOCATIONS);

        if (BuildConfig.MENU_ACCOUNT && MyApplication.getLoginMode() != MyApplication.LoginMode.KIOSK_MODE)
            menuArrayList.add(AppConstants.MENUITEM_MYACCOUNT);

        // The help icon opens the tutorial through onHelpIconClick, so it is only shown when the
        // tutorial is built in.
        if (BuildConfig.TUTORIAL) {
            menuHelpIcon.setVisibility(View.VISIBLE);
        } else {
            menuHelpIcon.setVisibility(View.GONE);
        }

        initMenu(menuArrayList);

        // The static endpoint is set before any LocationManagerSelvaVex is constructed below.
        LocationManagerSelvaVex.LOCALIZATION_END_POINT = AppConfig.LOKALIZATION_ENDPOINT;

        // When localization is not being checked, the manager is created in IDLE mode. Otherwise
        // it searches and validates, and the choose-location dialog and event callback depend on
        // the login mode.
        if (!MyApplication.isCheckingLokalization()) {
            locationManager = new LocationManagerSelvaVex(MainActivity.this, savedInstanceState, LocationManagerSelvaVex.Type.IDLE, BuildConfig.CHECK_PLAYSERVICES);
            locationManager.onCreate();
        } else {
            locationManager = new LocationManagerSelvaVex(MainActivity.this, savedInstanceState, LocationManagerSelvaVex.Type.SEARCHINGANDVALIDATING, BuildConfig.CHECK_PLAYSERVICES);
            // Kiosk mode never offers the choose-location dialog and registers no event callback,
            // so the mock-position dialog cannot appear there.
            if (MyApplication.getLoginMode() == MyApplication.LoginMode.KIOSK_MODE) {
                locationManager.setChooseLocationDialog(false);
            } else {
                locationManager.setChooseLocationDialog(BuildConfig.LOCATION_CHOOSE_POPUP);
                // The callback ignores which event arrived and shows the mock-position dialog for
                // each one; showMockDialog itself prevents stacking.
                locationManager.setEventCallBack(new LocationManagerSelvaVex.EventCallBack() {
                    @Override
                    public void onEvent(LocationManagerSelvaVex.Event event) {
                        showMockDialog();
                    }
                });
            }
            locationManager.onCreate();
        }

        // Fetches the Firebase instance ID token asynchronously and passes it to GcmUtil for
        // registration with the server. A failed task is only logged.
        if (BuildConfig.NOTIFICATIONS) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        Timber.e(task.getException());
                        return;
                    }
                    String newToken = task.getResult().getToken();
                    Timber.d("new token: " + newToken);
                    GcmUtil.sendRegistrationToServer(MyApplication.getContext(), newToken);
                }
            });
        }
    }

    /**
     * Kept so showMockDialog can tell whether its dialog is still on screen.
     */
    private AlertDialog dialog;

    /**
     * Warns about a mock position and offers a jump to the developer settings; the cancel button
     * just dismisses.
     */
    private void showMockDialog() {
        Timber.d("");
        // Repeated location events while the dialog is open would otherwise stack several
        // identical dialogs.
        if (dialog != null && dialog.isShowing())
            return;
        dialog = new AlertDialog.Builder(MainActivity.this)
                .setTitle(R.string.mock_position_dialaog_title)
                .setMessage(R.string.mock_position_dialaog_text)
                .setPositiveButton(R.string.mock_position_dialaog_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Timber.d("showMockDialog onClick");
                        // startActivity throws ActivityNotFoundException when no activity handles
                        // the settings action. That case, like any other exception, is only
                        // logged.
                        try {
                            startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                        } catch (Exception e) {
                            Timber.e("");
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Tracks whether enableDrawerToggle(false) already installed the toolbar navigation listener,
     * so it is set only once per locked phase.
     */
    private boolean mToolBarNavigationListenerIsRegistered;

    /**
     * false locks the drawer closed and replaces the drawer icon with an up arrow that returns to
     * the library. true unlocks the drawer and restores the icon. The categories screen calls it
     * with false; onCategoryClicked and the up arrow call it with true.
     */
    private void enableDrawerToggle(boolean show) {
        Timber.d("");
        if (!show) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The flag is reset by the true branch, so each switch back to the locked state
            // registers the listener again.
            if (!mToolBarNavigationListenerIsRegistered) {
                mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Doesn't have to be onBackPressed
                        Timber.d("");
                        // lastActiveFragment is still the categories tag here, so onClickMenuItem
                        // does not skip the library and shows it unfiltered.
                        onClickMenuItem(AppConstants.MENUITEM_BIBLIOTHEK);
                        enableDrawerToggle(true);
                    }
                });

                mToolBarNavigationListenerIsRegistered = true;
            }
        } else {
            // Remove home button
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            // Clearing the listener together with the flag lets the next enableDrawerToggle(false)
            // call install a fresh one.
            mDrawerToggle.setToolbarNavigationClickListener(null);
            mToolBarNavigationListenerIsRegistered = false;
        }
    }

    /**
     * Asks Google Play services whether the device settings satisfy getLocationRequest. Success
     * goes to the caller's listener. The listeners are registered with this activity, so the Tasks
     * API drops them when it stops.
     */
    private void checkLocationSettings(OnSuccessListener<LocationSettingsResponse> onSuccessListener) {
        Timber.d("");
        LocationSettingsRequest.Builder mBuilder = new LocationSettingsRequest.Builder().addLocationRequest(getLocationRequest());
        SettingsClient mLocationSettingsClient = LocationServices.getSettingsClient(getActivity());
        Task<LocationSettingsResponse> locationSettingsResponseTask = mLocationSettingsClient.checkLocationSettings(mBuilder.build());
        locationSettingsResponseTask.addOnSuccessListener(getActivity(), onSuccessListener);

        locationSettingsResponseTask.addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The status code decides the reaction. Only RESOLUTION_REQUIRED may open the
                // system dialog; SETTINGS_CHANGE_UNAVAILABLE is ignored and other codes are
                // logged.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        // The system dialog's result returns to onActivityResult with
                        // REQUEST_CHECK_SETTINGS. A failure to send its intent is swallowed.
                        if (mShowCheckSettings)
                            try {
                                ResolvableApiException mResolvableApiException = (ResolvableApiException) e;
                                mResolvableApiException.startResolutionForResult(MainActivity.this.getActivity(), REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e1) {

                            }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                    default:
                        Timber.e("checkLocationSettings onFailure: " + e);
                }
            }
        });
    }

    /**
     * Cleared when the user cancels the settings dialog, so later onResume checks in this activity
     * instance stop prompting.
     */
    private boolean mShowCheckSettings = true;
    public static final int REQUEST_CHECK_SETTINGS = 678;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        Timber.d("");
        // Every result is forwarded to the location manager first, including
        // REQUEST_CHECK_SETTINGS and the tutorial's result.
        if (locationManager != null)
            locationManager.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Only a cancel is handled. Accepting the settings change needs no action here.
            if (resultCode == RESULT_CANCELED) {
                mShowCheckSettings = false;
                Toast.makeText(this, R.string.canceled_settings, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requests high-accuracy updates every 10000 ms and accepts them as often as every 5000 ms. It
     * is used only to build the settings check.
     */
    protected LocationRequest getLocationRequest() {
        Timber.d("");
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Wires the toggle into the drawer (removed again in onDestroy), fills the adapter with the
     * menu entries and routes row clicks to onClickMenuItem.
     */
    private void initMenu(ArrayList<String> menuArrayList) {
        Timber.d("");

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        MenuAdapter myArrayAdapter = new MenuAdapter(this);
        myArrayAdapter.addAll(menuArrayList);
        mDrawerList.setAdapter(myArrayAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Closes the drawer and redraws the rows before the fragment changes.
                mDrawerLayout.closeDrawer(Gravity.START);
                ((MenuAdapter) mDrawerList.getAdapter()).notifyDataSetChanged();
                // The menu action is posted 300 ms later, so it runs after the drawer has begun
                // closing instead of in the same frame.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // position comes from the same list the adapter holds. For
                                // example, with categories enabled, row 1 is MENUITEM_CATEGORIES.
                                onClickMenuItem(menuArrayList.get(position));

                            }
                        }
                        , 300);
            }
        });

    }

    /**
     * Hidden kiosk exit: ten logo taps within ten seconds log out.
     */
    public void onMenuLogoClick() {
        Timber.d("");
        // Outside kiosk mode, taps are ignored and not recorded.
        if (MyApplication.getLoginMode() != MyApplication.LoginMode.KIOSK_MODE)
            return;
        long currentTimeMillis = System.currentTimeMillis();
        mClickedTimeList.add(currentTimeMillis);

        Iterator<Long> iterator = mClickedTimeList.iterator();

        // Drops taps more than 10000 ms older than the current one. For example, with taps at 0 s
        // and at 1 s to 9 s, a tap at 10.5 s removes the 0 s entry and leaves ten taps.
        while (iterator.hasNext()) {
            long timeElement = iterator.next();
            if (currentTimeMillis - timeElement > 10000) {
                iterator.remove();
            }
        }

        // Ten or more remaining timestamps trigger the logout with MODE.NONE. The list is not
        // cleared here.
        if (mClickedTimeList.size() >= 10) {
            requestLogout(LoginActivity.MODE.NONE);
        }
    }

    /**
     * Opens the tutorial through the same path as a menu entry.
     */
    public void onHelpIconClick() {
        Timber.d("");
        onClickMenuItem(AppConstants.MENUITEM_TUTORIAL);
    }

    /**
     * Uses the same close-then-delay pattern as the drawer rows, so the information screen appears
     * after the drawer starts closing.
     */
    public void onInfoIconClick() {
        Timber.d("");
        mDrawerLayout.closeDrawer(Gravity.START);
        ((MenuAdapter) mDrawerList.getAdapter()).notifyDataSetChanged();
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        onClickMenuItem(AppConstants.MENUITEM_INFORMATIONS);
                    }
                }
                , 300);
    }


    /**
     * Starts the tutorial.
     */
    public void startTutorial() {
        Timber.d("");
        startActivityForResult(new Intent(this, TutorialActivity.class), TutorialActivity.REQUEST_CODE);
    }

    /**
     * Starts the RoboSpice manager, which is paired with shouldStop in onStop. The activity's own
     * spice requests need it running.
     */
    @Override
    protected void onStart() {
        Timber.d("");
        super.onStart();
        spiceManager.start(this);
        // Repeats the singleton setup when isInit reports false, so requests and images work when
        // the activity becomes visible again.
        if (!ImageManager.INSTANCE.isInit())
            ImageManager.INSTANCE.init(this);
        if (!RequestManager.INSTANCE.isInit())
            RequestManager.INSTANCE.init(this);
    }

    /**
     * Created in onCreate in IDLE or SEARCHINGANDVALIDATING mode. It receives onCreate, onResume,
     * onStop, onDestroy and onActivityResult from this activity.
     */
    private LocationManagerSelvaVex locationManager;

    /**
     * Runs on every return to the foreground. The order is: status flags, title, the one-time
     * library display, keyboard, location checks, then relogin.
     */
    @Override
    protected void onResume() {
        Timber.d("");
        super.onResume();
        // Static flags shared with the rest of the app, which read them to know whether the main
        // screen is active or in the background.
        AppStatus.onPause = false;

        if (lastActiveFragment != null)
            toolbar.setTitle(lastActiveFragment);
        AppStatus.ON = true;
        AppStatus.INBACKGROUND = false;

        // App freshly started
        if (AppStatus.APPFRESHSTARTED) {
            Timber.d("");
            // APPFRESHSTARTED is set to true again in onDestroy, so each new instance of this
            // activity opens on the library once.
            onClickMenuItemwithsetItemChecked(AppConstants.MENUITEM_BIBLIOTHEK);
            AppStatus.APPFRESHSTARTED = false;
        }

        hideSoftKeyboard();

        // With the EXTRA_LOCALIZATION_ID flavour flag set, neither the settings check nor the
        // permission request runs.
        if (!BuildConfig.EXTRA_LOCALIZATION_ID) {
            if (BuildConfig.CHECK_PLAYSERVICES) {
                // The success listener is empty. Only the failure path matters, because it may
                // show the resolution dialog.
                checkLocationSettings(new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                    }
                });
            }

            // Location permission is requested only while localization is checked. A denial shows
            // a toast and nothing else.
            if (MyApplication.isCheckingLokalization())
                PermissionsUtil.checkLocationPermission(MainActivity.this, new PermissionsUtil.PermissionCallback() {
                    @Override
                    public void granted() {

                    }

                    @Override
                    public void denied() {
                        Toast.makeText(MainActivity.this, R.string.permission_location_neverask, Toast.LENGTH_LONG).show();
                    }
                });
        }
        if (locationManager != null) {
            locationManager.onResume();
        }

        // After a successful relogin the location is scanned again. On error the whole process
        // restarts into LoginActivity. The subscription is disposed in onStop, or here when a pause
        // without a stop left the previous one running.
        if (disposeable != null) disposeable.dispose();
        disposeable = new ReloginManager(this).reLogin()
                .subscribe(success -> {
                    if (success) {
                        Timber.d("Set-Cookie newToken locationManager.scanNow");
                        // On success, the library's static last location is rescanned.
                        locationManager.scanNow(LocationManagerSelvaVex.myLocation);
                    }
                }, throwable -> {
                    Timber.e("Set-Cookie throwable=" + throwable);
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    ProcessPhoenix.triggerRebirth(MyApplication.getContext(), i);
                });
    }

    @Override
    protected void onRestart() {
        Timber.d("");
        super.onRestart();
    }

    /**
     * The flag tells other code that the screen is paused, even if it is still visible.
     */
    @Override
    protected void onPause() {
        Timber.d("");
        AppStatus.onPause = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        Timber.d("");
        AppStatus.INBACKGROUND = true;
        // shouldStop lets pending spice requests finish before the service is released.
        spiceManager.shouldStop();
        if (locationManager != null)
            locationManager.onStop();
        super.onStop();
        // Disposal sits in onStop because onResume always creates a new subscription.
        disposeable.dispose();
    }

    @Override
    protected void onDestroy() {
        Timber.d("");
        AppStatus.ON = false;
        // Resetting the flag makes the next MainActivity instance show the library in onResume.
        AppStatus.APPFRESHSTARTED = true;
        if (locationManager != null)
            locationManager.onDestroy();
        // Removes the listener added in initMenu.
        mDrawerLayout.removeDrawerListener(mDrawerToggle);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Timber.d("");
        super.onLowMemory();
    }

    @Override
    protected void onPostResume() {
        Timber.d("");
        super.onPostResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Timber.d("");
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        Timber.d("");
        // Only acts when the shown fragment allows it and no back-stack entries remain. Otherwise
        // the press is consumed with no effect.
        if (currentFragment.allowBackPressed() && getFragmentManager().getBackStackEntryCount() == 0) {
            // double onBackPressed to quit
            if (back_pressed + 2000 > System.currentTimeMillis()) super.onBackPressed();
            else
                Toast.makeText(getBaseContext(), getString(R.string.press_back_one_more_time_to_close_the_app), Toast.LENGTH_SHORT)
                        .show();
            // For example, a press at 10000 ms shows the toast. A second press at 11500 ms passes
            // 10000 + 2000 > 11500 and closes the activity. A press at 13000 ms would only show
            // the toast again.
            back_pressed = System.currentTimeMillis();
        }
    }

    @Override
    public void requestLogout(LoginActivity.MODE mode) {
        Timber.d("");
        // The INCOMPLETE_USER flag defaults to false, so normally the stored ID is cleared and a
        // LOGOUT request is sent. Incomplete users skip both. LoginActivity is started in either
        // case.
        if (!mPref.getBoolean("INCOMPLETE_USER", false)) {
            mPref.edit().putString("ID", "").apply();
            RequestManager.INSTANCE.executeRequest(AppConstants.SERVER_INTERFACE.LOGOUT, "");
        }
        LoginActivity.startwithLogout(MainActivity.this, mode);
    }

    /**
     * Sends a JSON body with the fields id_reader and email through RequestManager. The values are
     * placed between the quotes as they are.
     */
    public void Request_ReaderGetByIdAndEmail(String readerId, String email) {
        Timber.d("");
        RequestManager.INSTANCE.executeRequest(AppConstants.SERVER_INTERFACE.READERGETBYIDANDEMAIL, "{" +
                "\"id_reader\":\"" + readerId + "\"," +
                "\"email\":\"" + email + "\"}");
    }

    /**
     * Unlike the other requests, this one runs on the activity's own SpiceManager. Its listener
     * carries the Account, so the response handler can use it. The request runs only between
     * onStart and onStop, and only when buildRequest returns a request.
     */
    public void Request_ReaderSetInformationAndAddress(String readerId, Account account) {
        Timber.d("");

        String newName = account.getFirstname();
        String newSurname = account.getLastname();
        String newEmail = account.getEmail();
        String newSex = account.getSex();

        String newDateOfBirth = account.getDateOfBirth();
        String newStreet = account.getAddressStreet();
        String newHousenr = account.getAddressHouseNr();
        String newZip = account.getAddressZip();
        String newCity = account.getAddressCity();

        String newPhone = account.getPhone();

        // Values are quoted as JSON strings, so quotes and backslashes stay inside their field. A
        // null field becomes an empty string.
        SpringAndroidSpiceRequest request = RequestManager.INSTANCE.buildRequest(AppConstants.SERVER_INTERFACE.READERSETINFORMATIONANDADDRESS, "{" +
                "\"id_reader\":" + JSONObject.quote(readerId) + "," +
                "\"email\":" + JSONObject.quote(newEmail) + "," +
                "\"firstname\":" + JSONObject.quote(newName) + "," +
                "\"lastname\":" + JSONObject.quote(newSurname) + "," +
                "\"date_of_birth\":" + JSONObject.quote(newDateOfBirth) + "," +
                "\"sex\":" + JSONObject.quote(newSex) + "," +
                "\"address_street\":" + JSONObject.quote(newStreet) + "," +
                "\"address_house_nr\":" + JSONObject.quote(newHousenr) + "," +
                "\"address_zip\":" + JSONObject.quote(newZip) + "," +
                "\"address_city\":" + JSONObject.quote(newCity) + "," +
                "\"phone\":" + JSONObject.quote(newPhone) +
                "}");
        Template_Listener msl = new Template_Listener(AppConstants.SERVER_INTERFACE.READERSETINFORMATIONANDADDRESS);
        msl.setAccount(account);
        if (request != null) spiceManager.execute(request, msl);
    }

    /**
     * Each of these helpers sends one server interface with an empty body.
     */
    private void Request_HotspotGetAllActive() {
        Timber.d("");
        RequestManager.INSTANCE.executeRequest(AppConstants.SERVER_INTERFACE.HOTSPOTGETALLACTIVE, "");
    }

    private void Request_HotspotTypeGetAll() {
        Timber.d("");
        RequestManager.INSTANCE.executeRequest(AppConstants.SERVER_INTERFACE.HOTSPOTTYPEGETALL, "");
    }

    private void Request_MagazineCategoryGetAll() {
        Timber.d("");
        RequestManager.INSTANCE.executeRequest(AppConstants.SERVER_INTERFACE.MAGAZINECATEGORYGETALLACTIVE, "");
    }

    public void Success_Request_FileManagerGetCoverByMagazinePublicationIdAsAes(MyByteArray myByteArray, int magazinePublicationId) {
        Timber.d("");
        int length = myByteArray.getBytes().length;
        if (length <= 0) {
            Timber.e("Success_Request_FileManagerGetCoverByMagazinePublicationIdAsAes     -> length == 0");
        }
    }

    public void Success_Request_FileManagerGetJpegByMagazinePublicationIdAsAes(MyByteArray myByteArray, int magazinePublicationId, int pagenr, RequestManager.onBitmapSuccessListener listener) {
        Timber.d("");
        int length = myByteArray.getBytes().length;
        if (length <= 0) {
            Timber.e("newReader Fail_Request_FileManagerGetJpegByMagazinePublicationIdAsAes     -> length == 0");
        }
    }


    /**
     * Stores the tapped view for startViewerActivity and shows the loader until the viewer starts
     * or an error hides it.
     */
    public void onMagazineClick(View view, int magazinepublicationid) {
        Timber.d("");
        this.view = view;

        showLoading("Lade Magazin...");

        RequestManager.INSTANCE.Request_MagazinePublishedGetAllByIdWithLimit(magazinepublicationid);
    }

    /**
     * Relies on the view saved by the preceding onMagazineClick call and closes the loader opened
     * there.
     */
    public void startViewerActivity(int id_magazinepublication, int currentPage, boolean favorite) {
        Timber.d("");
        ImageDetailActivity.newInstance(this, id_magazinepublication, currentPage, favorite, view, "");
        hideLoading();
    }

    /**
     * The text view is looked up inside the loader on each call, so the message always replaces
     * the previous one.
     */
    @Override
    public void showLoading(String message) {
        Timber.d("");
        TextView loadText = sharemag_loader.findViewById(R.id.sharemag_loader_load_text);
        loadText.setText(message);
        sharemag_loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        Timber.d("");
        sharemag_loader.setVisibility(View.GONE);
    }

    /**
     * getContext, getActivityContext and getActivity all return this activity, each for a
     * different interface.
     */
    @Override
    public Activity getContext() {
        Timber.d("");
        return this;
    }

    @Override
    public Activity getActivityContext() {
        Timber.d("");
        return this;
    }

    @Override
    public void showRequestData(LocalizationCheckRequest request) {
        Timber.d(request.toString());
    }

    /**
     * The location library reports its result here. The response is only logged, and the loader is
     * hidden.
     */
    @Override
    public void showServerResponse(String response, boolean inHotspot) {
        Timber.d("response=" + response + " inHotspot=" + inHotspot);
        hideLoading();
    }

    @Override
    public void showTime(String date) {

    }

    /**
     * Shows the library filtered to the picked category. It clears any back stack, checks the
     * library row, sets the title and unlocks the drawer that the categories screen had locked.
     */
    @Override
    public void onCategoryClicked(CategoryAdapter.CategoryItem item) {
        Timber.d("magazineCategory=%s", item);
        mFirebaseAnalytics.logEvent("didUse_CategorySelected", null);
        setItemChecked(AppConstants.MENUITEM_BIBLIOTHEK);
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        toolbar.setTitle(AppConstants.MENUITEM_BIBLIOTHEK);
        MagazineOverviewFragment magazineOverviewFragment = MagazineOverviewFragment.newInstance(item.getId(), item.getName());
        showFragment(magazineOverviewFragment, AppConstants.MENUITEM_BIBLIOTHEK);
        // The filter is set on the instance right after the fragment is handed to the transaction.
        // The id was already passed to newInstance.
        magazineOverviewFragment.setCategoryFilter(item.getId());
        lastActiveFragment = AppConstants.MENUITEM_BIBLIOTHEK;
        enableDrawerToggle(true);
    }

    @Override
    public void setToolbarSubTitle(String subtitle) {
        Timber.d("");
        getSupportActionBar().setSubtitle(subtitle);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        Timber.d("");
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Timber.d("");
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * List item click listener
     */

    @Override
    public void onClickMenuItem(String menuitem) {
        // Central navigation. It clears the back stack and does nothing more when the item equals
        // lastActiveFragment, compared case-sensitively. Otherwise it shows the matching screen,
        // updates the info icon, subtitle and title, and checks the row. Favourites, bookmarks and
        // account require benefits. Without them a dialog appears, the previous row is checked
        // again and the method returns before the title changes.
        Timber.d("menuitem=%s", menuitem);
        getSupportActionBar().setHomeButtonEnabled(true);
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (!lastActiveFragment.equals(menuitem)) {
            if (menuitem.equalsIgnoreCase(AppConstants.MENUITEM_BIBLIOTHEK)) {
                showFragment(MagazineOverviewFragment.newInstance(0, ""), menuitem);
                lastActiveFragment = AppConstants.MENUITEM_BIBLIOTHEK;
            }
            if (menuitem.equalsIgnoreCase(AppConstants.MENUITEM_FAVOURITES)) {
                // For example, tapping favourites without benefits keeps the current screen, and
                // setItemChecked re-marks the row of lastActiveFragment.
                if (!MyApplication.hasBenefits()) {
                    AlertDialogHelper.showBenefitsDialog(MainActivity.this);
                    setItemChecked(lastActiveFragment);
                    return;
                }
                showFragment(MagazineOverviewFragment.newInstance(0, "", true), menuitem);
                lastActiveFragment = AppConstants.MENUITEM_FAVOURITES;
            }

            if (menuitem.equalsIgnoreCase(AppConstants.MENUITEM_BOOKMARKS)) {
                if (!MyApplication.hasBenefits()) {
                    AlertDialogHelper.showBenefitsDialog(MainActivity.this);
                    setItemChecked(lastActiveFragment);
                    return;
                }
                showFragment(BookmarkFragment.newInstance(1), menuitem);
                lastActiveFragment = AppConstants.MENUITEM_BOOKMARKS;
            }

            if (menuitem.equalsIgnoreCase(AppConstants.MENUITEM_CATEGORIES)) {
                showFragment(CategoryFragment.newInstance(), menuitem);
                // The categories screen locks the drawer and shows an up arrow;
                // enableDrawerToggle(true) is restored from onCategoryClicked or the arrow.
                enableDrawerToggle(false);
                lastActiveFragment = AppConstants.MENUITEM_CATEGORIES;
            }

            if (menuitem.equalsIgnoreCase(AppConstants.MENUITEM_MYACCOUNT)) {
                if (!MyApplication.hasBenefits()) {
                    AlertDialogHelper.showBenefitsDialog(MainActivity.this);
                    setItemChecked(lastActiveFragment);
                    return;
                }
                showFragment(AccountFragment.newInstance(), menuitem);
                lastActiveFragment = AppConstants.MENUITEM_MYACCOUNT;
            }

            if (menuitem.equalsIgnoreCase(AppConstants.MENUITEM_LOCATIONS)) {
                // The loader stays up until a later hideLoading call, for example from
                // showServerResponse or showErrorDialog.
                showLoading(getString(R.string.load_data));
                showFragment(WebMapFragment.newInstance(), menuitem);
                lastActiveFragment = AppConstants.MENUITEM_LOCATIONS;
            }
            if (menuitem.equalsIgnoreCase(AppConstants.MENUITEM_TUTORIAL)) {
                // The tutorial is a separate activity, so lastActiveFragment keeps its old value.
                // The title below still changes to the tutorial item.
                startTutorial();
            }
            // This if/else runs for every item, so each screen change resets the info icon unless
            // the information screen is the one shown.
            if (menuitem.equalsIgnoreCase(AppConstants.MENUITEM_INFORMATIONS)) {
                showFragment(InformationFragment.newInstance(), menuitem);
                lastActiveFragment = AppConstants.MENUITEM_INFORMATIONS;
                mInfoIcon.setImageResource(R.drawable.ic_menu_info_active);
            } else {
                mInfoIcon.setImageResource(R.drawable.ic_menu_info);
            }
            getSupportActionBar().setSubtitle("");
            if (lastActiveFragment.equals(AppConstants.MENUITEM_CATEGORIES)) {
                String magazineLanguage = MyApplication.getMagazineLanguage();
                // Only the categories screen gets a subtitle: the long name of the chosen magazine
                // language, unless it is all.
                if (!magazineLanguage.equals("all"))
                    getSupportActionBar().setSubtitle(LanguageHelper.getLongName(MainActivity.this, magazineLanguage));
            }
            toolbar.setTitle(menuitem);
            setItemChecked(lastActiveFragment);
        }
    }

    @Override
    public void setTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    /**
     * Every fragment passed here must be a MainFragment, because currentFragment is cast to it and
     * used by onBackPressed. The tag also becomes lastActiveFragment. A null fragment updates both
     * fields but commits no transaction.
     */
    public void showFragment(Fragment fragment, String tag) {
        Timber.d("fragment!=null =%s menuitem=%s", fragment != null, tag);

        currentFragment = (MainFragment) fragment;
        this.lastActiveFragment = tag;

        if (fragment != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
    }

    /**
     * setItemChecked runs after onClickMenuItem, so the given text ends up checked even when
     * onClickMenuItem returned early or checked another row.
     */
    public void onClickMenuItemwithsetItemChecked(String text) {
        Timber.d("menuitem=%s", text);
        onClickMenuItem(text);
        setItemChecked(text);
    }

    public void setItemChecked(String itemText) {
        Timber.d("");
        // Marks the row whose text matches case-insensitively and unchecks all others. A text not
        // in the menu leaves every row unchecked.
        for (int i = 0; i < menuArrayList.size(); i++) {
            if (menuArrayList.get(i).equalsIgnoreCase(itemText)) {
                mDrawerList.setItemChecked(i, true);
            } else
                mDrawerList.setItemChecked(i, false);
        }
    }

    /**
     * Any exception from the keyboard helper is logged instead of being thrown.
     */
    public void hideSoftKeyboard() {
        Timber.d("");
        try {
            HelpManager.INSTANCE.hideSoftKeyboard(MainActivity.this);
        } catch (Exception e) {
            Timber.e("hideSoftKeyboard");
        }
    }

    /**
     * Despite its name it shows a short toast, not a dialog, and it also closes the loader.
     */
    @Override
    public void showErrorDialog(String data) {
        Timber.e(data);
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
        hideLoading();
    }

    @Override
    public Activity getActivity() {
        Timber.d("");
        return this;
    }

    public SpiceManager getSpiceManager() {
        Timber.d("");
        return spiceManager;
    }

    public Toolbar getToolbar() {
        Timber.d("");
        return toolbar;
    }

    /**
     * Returns null only if onCreate has not run.
     */
    public LocationManagerSelvaVex getLocationManager() {
        Timber.d("");
        return locationManager;
    }

}
