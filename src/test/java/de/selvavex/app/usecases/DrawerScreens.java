package de.selvavex.app.usecases;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;
import de.selvavex.app.BuildConfig;
import de.selvavex.app.R;
import de.selvavex.app.TestHost;
import de.selvavex.app.activities.LoginActivity;
import de.selvavex.app.activities.MainActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the drawer screens (issue 7): own readers, the sign-in on the login screen, the drawer. */
public final class DrawerScreens {

    /** The main screen the last sign-in opened. */
    public static ActivityController<MainActivity> mainController;

    /** Adds a reader (password pw12345) to the replacement server with readerAdd; returns its email. */
    public static String newReader(String firstname, String extraJson) throws Exception {
        TestHost.start();
        String email = firstname.toLowerCase() + "." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
        assertTrue(server("readerAdd", "{\"firstname\":\"" + firstname + "\",\"lastname\":\"Test\",\"email\":\"" + email
                + "\",\"password\":\"pw12345\"" + extraJson + "}").contains("\"response\":true"));
        return email;
    }

    /** A plain call of the replacement server's json_main.php. */
    public static String server(String f, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.SERVER_ADRESS + "json_main.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("f=" + f + "&json=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        }
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Signs in on the login screen and returns the main screen it opens. */
    public static MainActivity signIn(String email) {
        LoginActivity login = startLogin();
        ((EditText) login.findViewById(R.id.anmel_input_email)).setText(email);
        ((EditText) login.findViewById(R.id.anmel_input_passwort)).setText("pw12345");
        login.findViewById(R.id.button_login).performClick();
        return acceptAndOpenMain(login);
    }

    /** Goes on without registering (a guest) and returns the main screen. */
    public static MainActivity signInAsGuest() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.btn_no_register).performClick();
        return acceptAndOpenMain(login);
    }

    private static LoginActivity startLogin() {
        TestHost.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        return login;
    }

    private static MainActivity acceptAndOpenMain(LoginActivity login) {
        Intent[] main = new Intent[1];
        assertTrue("main screen opened", await(() -> {
            Dialog d = ShadowDialog.getLatestDialog(); // the terms
            if (d instanceof AlertDialog && d.isShowing()) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return (main[0] = started(login, MainActivity.class)) != null;
        }));
        mainController = Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        idle();
        return mainController.get();
    }

    /** The device is on this wifi, and the user has allowed the location (call before signIn). */
    public static void connectWifi(String bssid) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Runs the clock a second at a time until the app is (or is no longer) at a location; takes the first one offered. */
    public static boolean awaitLocation(boolean in) {
        boolean reached = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            android.app.AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
            if (chooser != null && chooser.isShowing() && chooser.getListView() != null) {
                chooser.getListView().setItemChecked(0, true);
                chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return LocationManagerSelvaVex.isInLocation() == in;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the library's location bar animates
        return reached;
    }

    /** The first activity of this type the activity started since the last look. */
    public static Intent started(Activity activity, Class<? extends Activity> type) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    /** After each test: the main screen closes. */
    public static void endApp() throws Exception {
        if (mainController != null) {
            mainController.pause().stop().destroy();
            mainController = null;
        }
    }

    /** Taps the drawer row with this title (the drawer swaps the screen 300 ms later). */
    public static void open(MainActivity activity, String title) {
        ListView list = activity.findViewById(R.id.navdrawer);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(50);
        }
        return false;
    }

    public static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            sleep(40);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private DrawerScreens() {
    }
}
