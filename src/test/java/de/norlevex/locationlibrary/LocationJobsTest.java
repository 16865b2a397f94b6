/*
 * Robolectric tests that drive the app from its login screen into the location library's jobs.
 * Each test starts from device() and signs in through LoginActivity. It then changes the shadowed
 * Wi-Fi connection, scan results or GPS fixes, and advances the main looper until the library's
 * static state and the visible UI match. Activity controllers are kept where a test must pause,
 * stop and restart an activity, so that a return to it can be observed. The polling helpers mix
 * real sleeps with looper idling, so work finishing on other threads can post its results.
 */
package de.norlevex.locationlibrary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.norlevex.locationlibrary.help.DeviceSettingsChecker;
import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;
import de.selvavex.app.R;
import de.selvavex.app.TestHost;
import de.selvavex.app._app.AppConfig;
import de.selvavex.app.activities.LoginActivity;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.model.MagazineIssue;
import de.selvavex.app.usecases.reader.ImageDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location library's jobs as the app uses them: MainActivity searching and validating, the reader validating. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    /**
     * Runs before each test, because the library's static fields are not reset between tests the
     * way Robolectric's shadows are.
     */
    @Before
    public void setUp() {
        device();
    }

    @Test
    public void searchingChoosesAmongLocationsEntersAndLeaves() throws Exception {
        // The device is connected to one network and sees another in its scans; with both, two
        // locations are expected in the chooser.
        connectWifi("00:1a:2b:3c:4d:5e");
        surroundingWifi("0a:00:27:00:00:01");
        ActivityController<MainActivity> controller = signIn(new Bundle(), "anna.leser@mail.example", "geheim123");
        MainActivity main = controller.get();

        AlertDialog chooser = awaitDialog();
        ListView list = chooser.getListView();
        assertEquals(2, list.getCount());
        // The order of the chooser's entries is not relied on: the café's index is found first,
        // and the other entry must then be the hotel.
        int cafe = list.getItemAtPosition(0).equals("Café am Markt") ? 0 : 1;
        assertEquals("Hotel Schlossberg", list.getItemAtPosition(1 - cafe));
        // Checking the item does not confirm it; the positive button does.
        list.setItemChecked(cafe, true);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TextView bar = main.findViewById(R.id.magazine_overview_popup_hotspot_name);
        // tick advances the clock by a second per check, so the library's timer can run until both
        // the static state and the name bar agree.
        tick(() -> LocationManagerSelvaVex.isInLocation() && "Café am Markt".equals(bar.getText().toString()));
        // The chosen location is what the library keeps in its static myLocation.
        assertEquals(1, (int) LocationManagerSelvaVex.myLocation.getIdLocation());
        // waitFor only idles the looper without moving the clock; here the magazine list only has
        // to catch up.
        waitFor(() -> magazines().contains("Sport am Sonntag"));

        // away from the café with location off, back to the app: the café no longer validates
        controller.pause().stop();
        // A BSSID other than the café's, set while the activity is stopped, so the change is met
        // on restart.
        connectWifi("00:99:99:99:99:99");
        locationOff();
        controller.restart().resume();
        // Both must hold: leaving the location also has to drop the café's magazine from the list.
        tick(() -> !LocationManagerSelvaVex.isInLocation() && !magazines().contains("Sport am Sonntag"));
        assertEquals(main.getString(R.string.popup_hotspot_searching_location), bar.getText().toString());
        // and the library's settings check offers the location settings
        assertTrue(startedForResult(main, DeviceSettingsChecker.REQUEST_CHECK_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Test
    public void kioskTakesTheFirstLocationWithoutAsking() throws Exception {
        Bundle launch = new Bundle();
        launch.putString("META_CUSTOMER_ID", "4711");
        MainActivity main = signIn(launch, "kiosk@mail.example", "kiosk123").get();
        // at the Praxis (GPS); the customer id names the Hotel, which the server lists first
        gps(47.071200, 15.425900, false);

        TextView bar = main.findViewById(R.id.magazine_overview_popup_hotspot_name);
        tick(() -> LocationManagerSelvaVex.isInLocation() && "Hotel Schlossberg".equals(bar.getText().toString()));
        // No android.app.AlertDialog was ever created, so no chooser was shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void readerValidatesTheLocationAndTellsWhenItIsLeft() throws Exception {
        connectWifi("00:1a:2b:3c:4d:5e");
        // kiosk: the café is entered without a chooser
        ActivityController<MainActivity> main = signIn(new Bundle(), "kiosk@mail.example", "kiosk123");
        tick(LocationManagerSelvaVex::isInLocation);

        main.pause().stop();
        // The reader is built directly from its own intent while MainActivity stays stopped in the
        // background.
        ActivityController<ImageDetailActivity> reader = Robolectric.buildActivity(ImageDetailActivity.class,
                ImageDetailActivity.getIntent(main.get(), 102, 10, false, null)).setup();
        tickFor(40);  // validated again after 15 s and then every 30 s
        assertTrue(LocationManagerSelvaVex.isInLocation());
        // Either no dialog exists or it is not showing, since still being in the location must not
        // warn.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        reader.pause().stop();
        // Changed while the reader is stopped, so its restart meets a network that no longer
        // matches.
        connectWifi("00:99:99:99:99:99");
        reader.restart().resume();
        // The warning is an appcompat dialog, so it is found through ShadowDialog rather than
        // ShadowAlertDialog.
        tick(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(LocationManagerSelvaVex.isInLocation());
        // The cast is needed because ShadowDialog returns a plain Dialog; the neutral button is
        // the one that offers to check again.
        assertEquals(reader.get().getString(R.string.location_check_again), ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void mockFixIsSentAsMockAndTheAppWarns() throws Exception {
        MainActivity main = signIn(new Bundle(), "anna.leser@mail.example", "geheim123").get();
        gps(47.070714, 15.439504, true);

        tick(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog uses appcompat's layout, so its title is read from appcompat's alertTitle
        // view.
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(main.getString(R.string.mock_position_dialaog_title), title.getText().toString());
        // the café's coordinates went as mockGps only, so the server found no location to offer
        tickFor(30);
        // Even after the extra 30 seconds, no chooser appeared and no location was entered.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(LocationManagerSelvaVex.isInLocation());
    }

    // ----------------------------------------- helpers (LocationManagerSelvaVexTest uses them too)

    /** The device: Bluetooth LE, location permission, and the library's static state as at a process start. */
    public static void device() {
        TestHost.start();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric reports system features as absent until they are set, so Bluetooth LE is
        // declared here.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Static fields outlive a single test, so the endpoint and the customer id are set again
        // for each one.
        LocationManagerSelvaVex.LOCALIZATION_END_POINT = AppConfig.LOKALIZATION_ENDPOINT;
        LocationManagerSelvaVex.CUSTOMER_ID = "";
    }


    /** Signs in on the launcher's login screen (launched with the given extras) and starts the MainActivity it opens. */
    private static ActivityController<MainActivity> signIn(Bundle extras, String email, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("de.norlevex.selvavex", 0).edit().putBoolean("firstrun", false).commit();
        Intent launch = new Intent(app, LoginActivity.class).putExtras(extras);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.anmel_input_email)).setText(email);
        ((EditText) login.findViewById(R.id.anmel_input_passwort)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        // After the click, either the next activity is started or a dialog appears first.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        // When a dialog came first, its positive button is pressed, and the test then waits for
        // the activity again.
        if (shadowOf(login).peekNextStartedActivity() == null) {
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Robolectric only records started activities, so MainActivity is built from the intent
        // the login screen started.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity());
        // setup runs create, start and resume; the controller is returned so tests can later
        // pause, stop and restart it.
        main.setup();
        return main;
    }

    public static void connectWifi(String bssid) {
        // A shadow WifiInfo with the given BSSID becomes the connection info that WifiManager
        // returns.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    public static void surroundingWifi(String bssid) {
        // Replaces all scan results with one network: the given BSSID, an empty SSID and
        // capabilities, signal level -50 and frequency 2412.
        shadowOf(wifi()).setScanResults(
                Collections.singletonList(ShadowScanResult.newInstance("", bssid, "", -50, 2412)));
    }

    private static List<String> magazines() {
        List<String> names = new ArrayList<>();
        for (MagazineIssue issue : DataManager.INSTANCE.getMagazineHotspotArrayList()) names.add(issue.getMagazineName());
        return names;
    }

    private static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    private static ShadowLocationManager location() {
        return shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    public static void gps(double lat, double lng, boolean mock) {
        // A GPS-provider fix stamped with the current time and delivered through the shadow to
        // registered listeners.
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setMock(mock);
        location().simulateLocation(location);
    }

    public static void locationOff() {
        location().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        location().setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
    }

    public static boolean startedForResult(Activity activity, int requestCode, String action) {
        ShadowActivity.IntentForResult started;
        // Each call removes an entry from the queue, so the search consumes the intents it passes
        // and a second call will not see them again.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (started.requestCode == requestCode && action.equals(started.intent.getAction())) return true;
        }
        return false;
    }

    private static AlertDialog awaitDialog() throws InterruptedException {
        tick(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Lets the library's timer run, a second at a time, until the condition holds. */
    public static void tick(BooleanSupplier condition) throws InterruptedException {
        // Each check first moves the main looper's clock by one second. With waitFor's limit of
        // 200 tries plus its final check, the clock can move about 201 seconds before the test
        // fails.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    public static void tickFor(int seconds) throws InterruptedException {
        // Advances exactly the given seconds; tickFor(40) makes 40 one-second steps with at least
        // 2 s of real sleep.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The real sleep gives work on other threads time to post results, which the following
            // idle then runs.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 checks 50 ms apart, about 10 s of real time, then one last check fails the
        // test with "timed out".
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
