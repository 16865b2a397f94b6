/*
 * Robolectric tests that run LocationManagerSelvaVex against a bare Activity, User, which
 * implements LocationManagerUser and keeps every request the library shows it that has a device
 * id. setUp prepares the device with LocationJobsTest's helpers and sets the library's static
 * session cookie. It also records every enter and leave action sent on the application's
 * LocalBroadcastManager into broadcasts. Each test builds a fresh User and manager with start, and
 * feeds wifi, GPS and beacon scans through those helpers and through the ranging notifiers of the
 * BeaconManager. It then reads the newest request back as JSON with last and field. The library's
 * settings are static fields, so a test sets the ones it depends on and restores the endpoint it
 * changes.
 */
package de.norlevex.locationlibrary.manager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.norlevex.locationlibrary.help.DeviceSettingsChecker;
import de.norlevex.locationlibrary.json.LocalizationCheckRequest;
import de.norlevex.locationlibrary.model.MyLocation;

import static de.norlevex.locationlibrary.LocationJobsTest.connectWifi;
import static de.norlevex.locationlibrary.LocationJobsTest.device;
import static de.norlevex.locationlibrary.LocationJobsTest.gps;
import static de.norlevex.locationlibrary.LocationJobsTest.locationOff;
import static de.norlevex.locationlibrary.LocationJobsTest.startedForResult;
import static de.norlevex.locationlibrary.LocationJobsTest.surroundingWifi;
import static de.norlevex.locationlibrary.LocationJobsTest.tick;
import static de.norlevex.locationlibrary.LocationJobsTest.tickFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location library on its own: the request it builds from its finders and the answers that make it leave. */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerSelvaVexTest {

    /** A user of the library that keeps the requests the library shows it. */
    public static class User extends Activity implements LocationManagerUser {
        /**
         * Requests in the order the library showed them; last() parses the newest one, and the
         * tests compare the size before and after ticking to see a new one arrive.
         */
        final List<LocalizationCheckRequest> requests = new ArrayList<>();
        /**
         * Starts true and changes only on a non-empty server reply, so a failed round trip leaves
         * it false while a run that gets no reply keeps it true.
         */
        boolean success = true;

        public void showTime(String time) {
        }

        public void showServerResponse(String json, boolean success) {
            // An empty reply string leaves the flag untouched; the VALIDATING case below relies on
            // it staying true.
            if (!json.isEmpty()) this.success = success;
        }

        public void showRequestData(LocalizationCheckRequest json) {
            // Requests without a device id are not kept, so they never count toward
            // requests.size() and never reach last().
            if (json.getIdDevice() != null) requests.add(json);
        }

        /**
         * Returning the activity itself lets shadowOf(user) see the activities the library starts
         * for result, and lets the library's dialogs attach to this activity.
         */
        public Activity getActivityContext() {
            return this;
        }
    }

    /**
     * The three share UUID and minor and differ only in major, so the majors in a request tell
     * which of them it carries.
     */
    private static final Beacon A = beacon("1"), B = beacon("2"), C = beacon("3");
    private Application app;
    private User user;
    private LocationManagerSelvaVex manager;
    /**
     * Actions of the local broadcasts received, in order; next() empties it between the phases of
     * a test.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        device();
        app = RuntimeEnvironment.getApplication();
        // Set before any manager is created in the test, and the same for every test.
        LocationManagerSelvaVex.COOKIE = "session-L9";
        // Only the enter and leave actions are listened for; each one received is appended to
        // broadcasts.
        IntentFilter filter = new IntentFilter(LocationManager.LOCATION_ACTION_ENTER);
        filter.addAction(LocationManager.LOCATION_ACTION_LEAVE);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    @Test
    public void requestCarriesThePositionsOfAllFinders() throws Exception {
        // The connected access point and one more nearby; the assertion below expects the
        // connected one first.
        connectWifi("00:1a:2b:3c:4d:5e");
        surroundingWifi("0a:00:27:00:00:01");
        LocationManagerSelvaVex.CUSTOMER_ID = "4711";
        start(LocationManagerSelvaVex.Type.SEARCHINGANDVALIDATING);
        // A GPS fix given with false as its last argument; the request is then expected to carry
        // no mockGps key.
        gps(47.0712, 15.4259, false);
        beacons(new Beacon.Builder().setId1("20cae8a0-a9cf-11e3-a5e2-0800200c9a66").setId2("3").setId3("7").build());

        // Waits for the library's own timer instead of calling getPositions, so the request
        // checked is one it builds by itself.
        JsonObject q = awaitRequest();
        assertEquals("{\"latitude\":47.0712,\"longitude\":15.4259}", q.get("gps").toString());
        // Each octet loses its leading zero: "00:1a:2b:3c:4d:5e" is sent as "0:1a:2b:3c:4d:5e",
        // and "0a:00:27:00:00:01" as "a:0:27:0:0:1".
        assertEquals("[0:1a:2b:3c:4d:5e, a:0:27:0:0:1]", field(q, "wap", "bssid").toString());
        // The UUID goes out upper-cased, while the major keeps the value given at the build.
        assertEquals("[20CAE8A0-A9CF-11E3-A5E2-0800200C9A66]", field(q, "beacon", "uuid").toString());
        assertEquals("[3]", field(q, "beacon", "major").toString());
        assertEquals("4711", q.get("id_customer").getAsString());
        assertTrue(q.has("id_device") && q.has("ip_device"));
        // No location has been entered in this run, so no id_location is expected.
        assertFalse(q.has("mockGps") || q.has("id_location"));
    }

    @Test
    public void beaconsStayForThreeScans() throws Exception {
        start(LocationManagerSelvaVex.Type.SEARCHINGANDVALIDATING);
        beacons(A, B);
        beacons();
        beacons(B, C);
        // Scans 1 to 3 saw A and B, nothing, then B and C. A was last seen two scans back and is
        // still kept, so the request holds majors 1, 2 and 3.
        assertEquals("[1, 2, 3]", field(send(), "beacon", "major").toString());
        beacons();
        beacons();
        // After two more empty scans (five in all), A was last seen four scans back and is
        // dropped, while B and C, seen at scan 3, remain.
        assertEquals("[2, 3]", field(send(), "beacon", "major").toString());
        beacons();
        // At scan 6, B and C are three scans old and gone; with no beacon left the key is absent,
        // which has() checks because field() would fail on a missing array.
        assertFalse(send().has("beacon"));
    }

    @Test
    public void leavesWhenTheServerFailsTheChoiceIsCancelledOrNothingIsToValidate() throws Exception {
        // Saved so the second phase can go back to the configured endpoint.
        String endPoint = LocationManagerSelvaVex.LOCALIZATION_END_POINT;
        // A loopback port where the connection is expected to fail, so the library should
        // broadcast leave and report a failed reply.
        LocationManagerSelvaVex.LOCALIZATION_END_POINT = "http://127.0.0.1:1/localization.php";
        start(LocationManagerSelvaVex.Type.SEARCHINGANDVALIDATING);
        tick(() -> broadcasts.contains(LocationManager.LOCATION_ACTION_LEAVE));
        assertFalse(user.success);

        // several locations offered, the user cancels the choice: left, and the search goes on
        next();
        // Restored before the next start; with this access point connected, the server's reply is
        // expected to offer a choice of locations in a dialog.
        LocationManagerSelvaVex.LOCALIZATION_END_POINT = endPoint;
        connectWifi("00:1a:2b:3c:4d:5e");
        start(LocationManagerSelvaVex.Type.SEARCHINGANDVALIDATING);
        // The choice dialog follows a server reply, so it is awaited instead of checked at once.
        tick(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the click posted before broadcasts is read.
        ShadowLooper.idleMainLooper();
        // Exactly one action, the leave: cancelling the choice enters no location.
        assertEquals(Collections.singletonList(LocationManager.LOCATION_ACTION_LEAVE), broadcasts);
        int sent = user.requests.size();
        // A further request after the cancel shows that the search keeps running.
        tick(() -> user.requests.size() > sent);
        assertFalse(LocationManagerSelvaVex.isInLocation());

        // validating without a location: left at once, nothing sent, and no further scans
        next();
        // A fresh user and manager with no location entered, so validating has nothing to check.
        start(LocationManagerSelvaVex.Type.VALIDATING);
        tick(() -> broadcasts.contains(LocationManager.LOCATION_ACTION_LEAVE));
        // Keeps the library running on; the count of one checked next shows that no further
        // request was built in that time.
        tickFor(60);
        assertEquals(1, user.requests.size());
        assertTrue(user.success);
    }

    @Test
    public void scanNowWithALocationBeforeAnyWasEnteredSearchesWithoutIt() {
        LocationManagerSelvaVex.myLocationCookie = null; // no location entered since the start
        start(LocationManagerSelvaVex.Type.SEARCHINGANDVALIDATING);
        MyLocation cafe = new MyLocation();
        cafe.setIdLocation(1);
        // The location passed carries id 1, yet with none entered since the start the request is
        // built as a plain search.
        manager.scanNow(cafe);
        assertFalse(last().has("id_location"));
    }

    @Test
    public void settingsCheckOffersOneResolutionUntilItIsAnswered() {
        start(LocationManagerSelvaVex.Type.SEARCHINGANDVALIDATING);
        // Location is switched off with LocationJobsTest's helper, so the settings check has
        // something to resolve.
        locationOff();
        manager.checkDeviceSettings();
        // The first check starts the location settings screen for result with
        // REQUEST_CHECK_SETTINGS.
        assertTrue(startedForResult(user, DeviceSettingsChecker.REQUEST_CHECK_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        // A second check while that resolution is still pending starts nothing.
        manager.checkDeviceSettings();
        assertNull(shadowOf(user).getNextStartedActivityForResult());

        // A cancelled answer ends the pending resolution, so the next check offers it again.
        manager.onActivityResult(DeviceSettingsChecker.REQUEST_CHECK_SETTINGS, Activity.RESULT_CANCELED, null);
        manager.checkDeviceSettings();
        assertTrue(startedForResult(user, DeviceSettingsChecker.REQUEST_CHECK_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        // An OK answer, with the network provider now enabled, satisfies the check, and nothing
        // more is started.
        manager.onActivityResult(DeviceSettingsChecker.REQUEST_CHECK_SETTINGS, Activity.RESULT_OK, null);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        manager.checkDeviceSettings();
        assertNull(shadowOf(user).getNextStartedActivityForResult());
    }

    // ------------------------------------------------------------------------------- helpers

    private void start(LocationManagerSelvaVex.Type type) {
        // A new activity for each start, created and resumed by setup(), so each phase has its own
        // request list and success flag.
        user = Robolectric.buildActivity(User.class).setup().get();
        manager = new LocationManagerSelvaVex(user, null, type, true);
        // The manager's lifecycle calls, in the order its activity would make them.
        manager.onCreate();
        manager.onResume();
    }

    /** Stops the library used so far, as its activity's onStop does. */
    private void next() {
        manager.onStop();
        // Cleared so each phase asserts only the actions sent after its own start.
        broadcasts.clear();
    }

    private static Beacon beacon(String major) {
        // Fixed UUID and minor, so only the major tells these beacons apart.
        return new Beacon.Builder().setId1("20cae8a0-a9cf-11e3-a5e2-0800200c9a66").setId2(major).setId3("1").build();
    }

    /** Hands the beacons of one ranging scan to the finders, as the beacon library does. */
    private void beacons(Beacon... seen) {
        // Every ranging notifier registered on the application's BeaconManager gets the list; an
        // empty list is a scan that saw nothing, and the region is passed as null.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(app).getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Arrays.asList(seen), null);
        }
    }

    private static List<String> field(JsonObject q, String list, String key) {
        List<String> values = new ArrayList<>();
        // Collects the given key of each object in the named array; getAsJsonArray returns null
        // for a missing array, so this throws when the request has none.
        q.getAsJsonArray(list).forEach(e -> values.add(e.getAsJsonObject().get(key).getAsString()));
        return values;
    }

    /** Has the library send its positions now and returns the request it built. */
    private JsonObject send() {
        // Relies on getPositions showing its request to the user before it returns, since the
        // newest request is read at once.
        manager.getPositions();
        return last();
    }

    private JsonObject last() {
        // The request is parsed from its toString form; with no request kept, get(-1) throws.
        return new JsonParser().parse(user.requests.get(user.requests.size() - 1).toString()).getAsJsonObject();
    }

    /** Lets the library's timer run until it has built its next request. */
    private JsonObject awaitRequest() throws InterruptedException {
        // Counted before ticking, so any request shown afterwards ends the wait.
        int sent = user.requests.size();
        tick(() -> user.requests.size() > sent);
        return last();
    }
}
