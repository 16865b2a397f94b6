/*
 * Periodically collects positions from a list of finders (GPS only if requested, then connected
 * and surrounding Wi-Fi, beacons, MAC and customer id), packs them into a localization.check
 * request and sends it through Retrofit. The server's reply code then decides whether a location
 * is entered, left or chosen from several. A Handler-driven one-second countdown triggers each
 * request: the Mode sets its length, and the Type decides whether requests are sent at all. The
 * current location and the cookie it is bound to live in static fields, so all instances share
 * them and they outlive the object; entering and leaving are announced as local broadcasts. The
 * host must forward its lifecycle calls in order: construct, onCreate (creates the Handler),
 * onResume (starts scanning), onStop, onDestroy.
 */
package de.norlevex.locationlibrary.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import de.norlevex.locationlibrary.R;
import de.norlevex.locationlibrary.finder.BeaconPositionFinder;
import de.norlevex.locationlibrary.finder.ConnectedWifiPositionFinder;
import de.norlevex.locationlibrary.finder.CustomerIdFinder;
import de.norlevex.locationlibrary.finder.GPSPositionFinder;
import de.norlevex.locationlibrary.finder.LocationFinder;
import de.norlevex.locationlibrary.finder.MacAdressFinder;
import de.norlevex.locationlibrary.finder.SurroundedWifiPositionFinder;
import de.norlevex.locationlibrary.help.DeviceSettingsChecker;
import de.norlevex.locationlibrary.json.LocalizationCheckRequest;
import de.norlevex.locationlibrary.json.LocalizationCheckResponse;
import de.norlevex.locationlibrary.model.BeaconPosition;
import de.norlevex.locationlibrary.model.CustomerIdPosition;
import de.norlevex.locationlibrary.model.DeviceConnectionPosition;
import de.norlevex.locationlibrary.model.GeoPosition;
import de.norlevex.locationlibrary.model.MockPosition;
import de.norlevex.locationlibrary.model.MyLocation;
import de.norlevex.locationlibrary.model.Position;
import de.norlevex.locationlibrary.model.WifiPosition;
import de.norlevex.locationlibrary.server.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class LocationManagerSelvaVex implements LocationManager {
    private static final String TAG = "LocationManagerShareMag";

    // Server url
    public static String LOCALIZATION_END_POINT = "https://server.example/interface/localization.php";

    // Whether mocked locations are accepted as GPS position
    private static boolean MOCK_LOCATION_IS_ALLOWED = false;

    /**
     * Events reported to the registered EventCallBack; getPositions raises MOCK_LOCATION when a
     * mocked position arrives and mocks are not allowed.
     */
    public enum Event {
        MOCK_LOCATION,
    }

    public interface EventCallBack {
        public void onEvent(Event eventType);
    }

    // Handler for the repeating scan task
    private Handler mHandler;

    // Seconds between scans and seconds left until the next scan
    private int mInterval = 10;
    /**
     * Each tick decrements this value, and setMode and checkLocation reset it; continueScan
     * resumes from it, so a paused scan keeps its remaining seconds.
     */
    private int currenttime = 10;

    // Counts down every second and requests the positions when the time is up
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            mLocationManagerUser.showTime("" + currenttime);
            // Posted before the request, so a stopScan while sending (validating, left) stays stopped
            mHandler.postDelayed(mStatusChecker, 1000);
            // Example with mInterval 10: a tick at 0 sends a request and leaves currenttime at 9;
            // the next ticks show 9 down to 1, and the tick showing 0 ten seconds later sends
            // again.
            if (currenttime <= 0) {
                currenttime = mInterval;
                getPositions();
            }
            // This also runs right after a reset, which is why the second after a request shows
            // mInterval - 1.
            currenttime--;
        }
    };

    // List of location finder
    private List<LocationFinder> mLocationFinders = new ArrayList<>();

    // Google library
    private GoogleApiClient mGoogleApiClient;

    // For device settings
    private DeviceSettingsChecker mDeviceSettingsChecker;

    // Communication with server
    private final RetrofitManager mRetrofitManager;

    // Current context
    private Activity mActivity;

    // Stage of using the location (first (immednialty) located, in normal case or is only validating with last user ID)
    private Mode mMode;

    // Type of using the location (search and validate, only validate or nothing) sended from user of library
    private Type mType;

    // Variables for holding current location
    public static MyLocation myLocation;
    public static String myLocationCookie;

    // Response callback after getting location
    private Callback<LocalizationCheckResponse> mCallback;

    // Interface for talking with the user
    private LocationManagerUser mLocationManagerUser;

    // Cookie the current location is bound to
    public static String COOKIE = "";

    public static String CUSTOMER_ID = "";

    public enum Mode {
        FIRSTSTART,             // immednialty located
        SEARCHING,             // in normal case
        VALIDATING              // is only validating with last user ID
    }

    public enum Type {
        SEARCHINGANDVALIDATING,  // user of lib want to search and validate
        VALIDATING,              // user of lib want to only validate
        IDLE                     // user of lib want to nothing
    }

    /**
     * Prevents a second choice dialog from opening; the buttons and the dismiss listener clear it.
     */
    private boolean mIsAlertOpen;
    private AlertDialog mAlertDialog;
    private boolean mChooseLocationDialog = true;
    private EventCallBack eventCallBack;

    /**
     * Start a repeating task that periodically sends the positions to the server
     */
    void startRepeatingTask(int currenttime) {
        // In IDLE the countdown never starts. The pending tick is removed first, so repeated calls
        // (continueScan from several dialog listeners, scanNow) never leave two chains running.
        // run() then ticks at once on the calling thread.
        if (mType != Type.IDLE) {
            stopRepeatingTask();
            this.currenttime = currenttime;
            mStatusChecker.run();
        }
    }

    /**
     * Stop the repeating task
     */
    void stopRepeatingTask() {
        // Needs mHandler, which exists only after onCreate.
        mHandler.removeCallbacks(mStatusChecker);
    }

    /**
     * Constructor, pass the context for your LocationManagerUser and initialize objects
     *
     * @param context
     */
    public LocationManagerSelvaVex(LocationManagerUser context, Bundle savedInstanceState, Type type, Boolean useGPS) {
        mType = type;
        mLocationManagerUser = context;
        mActivity = context.getActivityContext();

        // Add the finder
        List<LocationFinder> locationFinders = new ArrayList<>();
        // useGPS is unboxed here, so a null Boolean throws a NullPointerException.
        if (useGPS) {
            locationFinders.add(new GPSPositionFinder());
        }
        locationFinders.add(new ConnectedWifiPositionFinder());
        locationFinders.add(new SurroundedWifiPositionFinder());
        locationFinders.add(new BeaconPositionFinder());
        locationFinders.add(new MacAdressFinder());
        locationFinders.add(new CustomerIdFinder());
        // getPositions gathers positions in this order, so for single-valued request fields such
        // as GPS the last finder to report a value wins.
        mLocationFinders = locationFinders;

        // Initialize Google library
        buildGoogleApiClient();
        // Connected again in onResume and disconnected in onStop.
        mGoogleApiClient.connect();

        // Initialize devices settings checker
        mDeviceSettingsChecker = new DeviceSettingsChecker(this);

        // Initialize retro fit manager
        mRetrofitManager = new RetrofitManager();
        // Load last location from bundle
        if (savedInstanceState != null && savedInstanceState.getSerializable("Location") != null) {
            // Restores the location saved by onSaveInstanceState and binds it to the current
            // COOKIE, so onResume finds isInLocation true and re-enters it, unless COOKIE changes
            // in between.
            checkLocation((MyLocation) savedInstanceState.getSerializable("Location"));
        }

        // Handles every localization.check reply: 500 and 510 leave, 501 offers the returned
        // locations, and 511 enters the location held in myLocation (set by checkLocation, scanNow
        // or a restore). Any other code changes nothing.
        mCallback = new Callback<LocalizationCheckResponse>() {
            @Override
            public void success(LocalizationCheckResponse localizationCheckResponse, Response response) {
                // A null body counts as a failure: the location is left, and a toast is shown if a
                // user is still attached.
                if (localizationCheckResponse == null) {
                    leaveLocation();
                    Timber.d("localizationCheckResponse == null");
                    // Replies arrive asynchronously and may come after onDestroy has set
                    // mLocationManagerUser to null.
                    if (mLocationManagerUser != null) {
                        Toast.makeText(mLocationManagerUser.getActivityContext(), R.string.lokalization_is_not_working_server, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Timber.d("localizationCheckResponse.getCode()=" + localizationCheckResponse.getCode());
                    if (localizationCheckResponse.getCode() == 500) {
                        leaveLocation();
                        if (mLocationManagerUser != null) {
                            mLocationManagerUser.showServerResponse(localizationCheckResponse.toString(), false);
                        }
                    } else if (localizationCheckResponse.getCode() == 501) {
                        // If the user are in multiple locations they can choose one of it
                        List<MyLocation> myLocationList = localizationCheckResponse.getData();
                        chooseLocation(myLocationList);
                        if (mLocationManagerUser != null) {
                            mLocationManagerUser.showServerResponse(localizationCheckResponse.toString(), true);
                        }
                    } else if (localizationCheckResponse.getCode() == 510) {
                        leaveLocation();
                        if (mLocationManagerUser != null) {
                            mLocationManagerUser.showServerResponse(localizationCheckResponse.toString(), false);
                        }
                    } else if (localizationCheckResponse.getCode() == 511) {
                        // enterLocation ignores null, so a 511 with no stored location only
                        // reports the response.
                        enterLocation(myLocation);
                        if (mLocationManagerUser != null) {
                            mLocationManagerUser.showServerResponse(localizationCheckResponse.toString(), true);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error.toString());
                // Network and conversion errors are treated like a negative answer and leave the
                // location.
                leaveLocation();
                if (mLocationManagerUser != null) {
                    mLocationManagerUser.showServerResponse(error.getLocalizedMessage(), false);
                }
            }
        };
    }

    public static boolean isInLocation() {
        // A location counts only while it is bound to the cookie that is current now, so changing
        // COOKIE drops it without clearing myLocation.
        if (myLocation != null && myLocationCookie != null && myLocationCookie.equals(COOKIE)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate() {
        // Each finder gets this manager. The Handler is created here, so startRepeatingTask and
        // stopRepeatingTask must not run before onCreate.
        for (LocationFinder locationFinder : mLocationFinders) {
            locationFinder.onCreate(this);
        }
        mHandler = new Handler();
    }

    @Override
    public void onResume() {
        for (LocationFinder locationFinder : mLocationFinders) {
            locationFinder.onResume();
        }
        mGoogleApiClient.connect();
        // A still-valid location is announced again, which switches to VALIDATING (30 s), but the
        // first request comes after 15 s. Otherwise scanning restarts in FIRSTSTART with a 5 s
        // interval.
        if (isInLocation()) {
            enterLocation(myLocation);
            startRepeatingTask(15);
        } else {
            setMode(Mode.FIRSTSTART);
            startRepeatingTask(mInterval);
        }
    }

    @Override
    public void onStop() {
        for (LocationFinder locationFinder : mLocationFinders) {
            locationFinder.onStop();
        }
        mGoogleApiClient.disconnect();
        stopRepeatingTask();
    }

    @Override
    public void onDestroy() {
        // The tick and getPositions call mLocationManagerUser without a null check, so onStop must
        // already have stopped the countdown.
        mLocationManagerUser = null;
        for (LocationFinder locationFinder : mLocationFinders) {
            locationFinder.onDestroy();
        }
    }

    @Override
    public void checkDeviceSettings() {
        mDeviceSettingsChecker.checkDeviceSettings();
    }

    @Override
    public void stopScan() {
        stopRepeatingTask();
    }

    @Override
    public void continueScan() {
        // Resumes from the remaining seconds; after checkLocation that is 0, which sends a request
        // at once.
        startRepeatingTask(currenttime);
    }

    /**
     * Update the mode of the scan, which sets the scan interval
     *
     * @param mMode
     */
    public void setMode(Mode mMode) {
        this.mMode = mMode;
        // Changing mode resets the countdown to the full interval, so the next request comes 5, 10
        // or 30 s from now.
        switch (mMode) {
            case FIRSTSTART:
                mInterval = 5;
                currenttime = 5;
                break;
            case SEARCHING:
                mInterval = 10;
                currenttime = 10;
                break;
            case VALIDATING:
                mInterval = 30;
                currenttime = 30;
                break;
        }
    }

    /**
     * Enter the new location
     */
    private void enterLocation(MyLocation mLocation) {
        // Null is ignored, so neither the mode nor any listener changes.
        if (mLocation != null) {
            myLocation = mLocation;
            myLocationCookie = COOKIE;
            // Once inside a location, the scan only confirms it every 30 s.
            setMode(Mode.VALIDATING);
            Timber.i("BROADCAST SEND: LOCATION_ACTION_ENTER location = " + mLocation.toString());
            Intent locationUpdatedIntent = new Intent();
            locationUpdatedIntent.setAction(LOCATION_ACTION_ENTER);
            locationUpdatedIntent.putExtra(LOCATION_ACTION_ENTER_LOCATION, mLocation);
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(locationUpdatedIntent);
        }
    }

    /**
     * Call this if you want to leave the location the user of this library
     */
    public void leaveLocation() {
        // SEARCHINGANDVALIDATING drops the location and searches every 10 s. VALIDATING drops it
        // and stops the countdown, since nothing is left to validate. IDLE keeps myLocation. The
        // cookie stays, but a null myLocation already makes isInLocation false.
        switch (mType) {
            case SEARCHINGANDVALIDATING:
                myLocation = null;
                setMode(Mode.SEARCHING);
                break;
            case VALIDATING:
                myLocation = null;
                stopScan();
                break;
            case IDLE:
                break;
        }
        // Send local broadcast to inform the user that ist has left your location
        Timber.i("BROADCAST SEND: LOCATION_ACTION_LEAVE");
        // The leave broadcast is sent in every Type, IDLE included.
        Intent locationUpdatedIntent = new Intent();
        locationUpdatedIntent.setAction(LOCATION_ACTION_LEAVE);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(locationUpdatedIntent);
    }

    /**
     * Call this if you want really leave the location
     */
    @Override
    public void leaveLocationbyUser() {
        // Sends a request without positions or location id; mCallback handles the reply like any
        // scan.
        mRetrofitManager.getServer_localization().check("Localization.check", new LocalizationCheckRequest(), mCallback);
    }

    /**
     * Scan now and and set the location you want to scan
     *
     * @param myLocation MyLocation, currently located
     */
    @Override
    public void scanNow(MyLocation myLocation) {
        // A null argument keeps the stored location. A countdown of 0 makes the tick send a
        // request at once, except in IDLE.
        if (myLocation != null) {
            LocationManagerSelvaVex.myLocation = myLocation;
        }
        startRepeatingTask(0);
    }

    /**
     * Execute REST-Call (localization.check) with the current positions,
     * the response is handled by the callback
     */
    public void getPositions() {
        // Clears the displayed request and response before the new request is built.
        mLocationManagerUser.showRequestData(new LocalizationCheckRequest());
        mLocationManagerUser.showServerResponse("", false);

        // Build the json request
        List<Position> positionList = new ArrayList<>();
        LocalizationCheckRequest localizationCheckRequest = new LocalizationCheckRequest();
        // The location id is sent only while the stored location is bound to the current cookie;
        // the VALIDATING branch below relies on this.
        if (isInLocation()) {
            localizationCheckRequest.setIdLocation(myLocation.getIdLocation());
        }
        // Each finder contributes zero or more positions, merged in finder order.
        for (LocationFinder locationFinder : mLocationFinders) {
            positionList.addAll(locationFinder.getLocation());
        }
        for (Position position : positionList) {
            // An allowed mock is used as the GPS fix and also reported as a mock. A refused mock
            // is only reported as a mock and raises MOCK_LOCATION on every scan in which it
            // appears.
            if (position instanceof MockPosition) {
                if (MOCK_LOCATION_IS_ALLOWED) {
                    Timber.d("getPositions: (MOCKED, PERMITTED) \n" + position.toString());
                    MockPosition mockPosition = (MockPosition) position;
                    localizationCheckRequest.setGps(new GeoPosition(mockPosition.getLatitude(), mockPosition.getLongitude()));
                    localizationCheckRequest.setMockGps(mockPosition);
                } else {
                    Timber.e("getPositions: (MOCKED, NOT PERMITTED) \n" + position.toString());
                    if (eventCallBack != null) {
                        eventCallBack.onEvent(Event.MOCK_LOCATION);
                    }
                    localizationCheckRequest.setMockGps((MockPosition) position);
                }
            }
            // setGps overwrites, so the last GeoPosition in the list is sent, while Wi-Fi and
            // beacon entries accumulate.
            if (position instanceof GeoPosition) {
                localizationCheckRequest.setGps((GeoPosition) position);
            }
            if (position instanceof WifiPosition) {
                localizationCheckRequest.addWap((WifiPosition) position);
            }
            if (position instanceof BeaconPosition) {
                localizationCheckRequest.addBeacon((BeaconPosition) position);
            }
            if (position instanceof DeviceConnectionPosition) {
                localizationCheckRequest.setIdDevice(((DeviceConnectionPosition) position).getId_device());
                localizationCheckRequest.setIpDevice(((DeviceConnectionPosition) position).getIp_device());
            }
            if (position instanceof CustomerIdPosition) {
                localizationCheckRequest.setIdCustomer(position.toString());
            }
            if (position instanceof DeviceConnectionPosition) {
                localizationCheckRequest.setIdDevice(position.toString());
            }
        }

        // Send and display the json request to the user
        mLocationManagerUser.showRequestData(localizationCheckRequest);
        Timber.d("Localization requestJson: " + localizationCheckRequest.toString());

        // Send the request to the server by retrofit
        switch (mType) {
            case SEARCHINGANDVALIDATING:
                mRetrofitManager.getServer_localization().check("Localization.check", localizationCheckRequest, mCallback);
                break;
            case VALIDATING:
                if (localizationCheckRequest.getIdLocation() != null && localizationCheckRequest.getIdLocation() > 0) {
                    mRetrofitManager.getServer_localization().check("Localization.check", localizationCheckRequest, mCallback);
                } else {
                    leaveLocation();
                }
                break;
            case IDLE:
                break;
        }
    }

    /**
     * Return the context
     */
    @Override
    public Activity getContext() {
        // Only usable until onDestroy clears mLocationManagerUser.
        return mLocationManagerUser.getActivityContext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mDeviceSettingsChecker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Stores the static location under the key the constructor reads back; if it is null, the
     * constructor skips the restore.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save lastlocation to bundle
        savedInstanceState.putSerializable("Location", myLocation);
    }

    /**
     * Creates a new GoogleApiClient
     */
    protected synchronized void buildGoogleApiClient() {
        // The connection callbacks are empty. The client is connected in the constructor and in
        // onResume, disconnected in onStop, and handed out through getGoogleApiClient.
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                    }
                })
                .addApi(LocationServices.API)
                .build();
    }

    public void chooseLocation(List<MyLocation> myLocationList) {
        if (mChooseLocationDialog) {
            // Locations are keyed by getNameApp, so two locations with the same name collapse into
            // one choice, and the later one wins.
            ArrayMap<String, MyLocation> locationList = new ArrayMap<String, MyLocation>();
            for (MyLocation entity : myLocationList) {
                locationList.put(entity.getNameApp(), entity);
            }
            chooseLocationWithDialog(locationList, locationList.keySet().toArray(new CharSequence[locationList.size()]));
        } else {
            // Without the dialog the first location is taken: stopScan, then checkLocation sets
            // the countdown to 0, so continueScan sends a request with its id at once.
            if (myLocationList != null && myLocationList.size() > 0) {
                stopScan();
                checkLocation(myLocationList.get(0));
                continueScan();
            }
        }
    }

    /**
     * Opens an AlertDialog that shows all locations the user can enter
     *
     * @param items    ArrayMap of location names to locations
     * @param myItems  CharSequence[] with all choice names
     */
    public void chooseLocationWithDialog(final ArrayMap<String, MyLocation> items, final CharSequence[] myItems) {
        // Scanning pauses while a dialog is open. If one is already open, no second dialog
        // appears, and scanning resumes when the open one closes.
        stopScan();
        if (!mIsAlertOpen && !mActivity.isFinishing()) {
            mAlertDialog = new AlertDialog.Builder(mActivity).setSingleChoiceItems(myItems, 0, null)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Index 0 is preselected. A value of -1 means nothing is checked or
                            // the lookup failed, and the dialog then stays open.
                            int selectedPosition = -1;
                            try {
                                selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            } catch (Exception e) {
                                Timber.e("selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition() e=" + e.getLocalizedMessage());
                            }
                            if (selectedPosition != -1) {
                                if (items.get(myItems[selectedPosition]) != null) {
                                    // Binds the chosen location and sets the countdown to 0, so
                                    // continueScan below validates it at once.
                                    checkLocation(items.get(myItems[selectedPosition]));
                                } else {
                                    leaveLocation();
                                }
                                dialog.dismiss();
                                mIsAlertOpen = false;
                                continueScan();
                            }
                        }

                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            mIsAlertOpen = false;
                            leaveLocation();
                            continueScan();
                        }
                    }).setTitle(R.string.choose_a_location)
                    .setIcon(R.drawable.ic_menu_hotspotfinder_aktiv).show();
            mIsAlertOpen = true;
            // if the back button was pressed
            mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Back cancels without leaving. The dismiss listener also calls continueScan,
                    // which does no harm because startRepeatingTask first removes the pending
                    // tick.
                    continueScan();
                }
            });
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mIsAlertOpen = false;
                    continueScan();
                }
            });
        }
    }

    /**
     * Set the entered value
     *
     * @param mLocation MyLocation to enter
     */
    private void checkLocation(MyLocation mLocation) {
        // Binds the location to the current cookie without broadcasting; entering happens only on
        // a 511 reply. Setting currenttime to 0 makes the next tick send a request.
        myLocation = mLocation;
        myLocationCookie = COOKIE;
        currenttime = 0;
    }

    /**
     * When set to false, a 501 reply takes the first location without asking.
     */
    public void setChooseLocationDialog(boolean mChooseLocationDialog) {
        this.mChooseLocationDialog = mChooseLocationDialog;
    }

    public EventCallBack getEventCallBack() {
        return eventCallBack;
    }

    /**
     * May stay null; getPositions then skips the event.
     */
    public void setEventCallBack(EventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }
}
