/*
 * Robolectric tests drive the sign-in screen and then the main activity against the test server
 * that TestHost starts. They check what DataManager, the drawer, the toolbar, back handling, the
 * session cookie and the push token end up as. Every test goes through signIn, which first clears
 * process-wide statics with newProcess, then fills the login form or taps the guest button,
 * confirms dialogs through next and builds the main activity from the intent the login screen
 * started. Server state is read back with TestHost.server.state() and changed directly with
 * server(). Time is moved by hand: later advances the main looper's clock, and waitFor alternates
 * that with real sleeps.
 */
package de.selvavex.app.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;
import de.selvavex.app.BuildConfig;
import de.selvavex.app.R;
import de.selvavex.app.TestHost;
import de.selvavex.app._app.AppStatus;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.network.RequestManager;
import de.selvavex.app.usecases.magazineOverview.MagazineOverviewFragment;
import de.selvavex.app.usecases.tutorial.TutorialActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the main screen after sign-in (issue 6), against the replacement server; helpers for the other tests of issue 6. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Title of the dialog guests get instead of reader-only screens; public so other tests can
     * compare against it.
     */
    public static final String BENEFITS = "Registrieren und Vorteile nutzen";

    @Test
    public void startLoadsEverythingAndShowsTheLibrary() throws Exception {
        String email = newReader();
        // Before the app starts, the reader logs in directly to get a session cookie, and that
        // cookie marks magazine 1 as a favourite, so the first card must show the favourite mark.
        server(server(null, "readerLogin", login(email)), "magazineAddFavorite", "{\"id_magazine\":\"1\"}");
        MainActivity main = signIn(email, null).get();
        // Account and categories arrive on background requests, so the test waits for both instead
        // of reading them right after setup.
        waitFor(() -> DataManager.INSTANCE.getAccount() != null && DataManager.INSTANCE.getMagazineCategoryList() != null);
        assertEquals(email, DataManager.INSTANCE.getAccount().getEmail());
        assertEquals(3, DataManager.INSTANCE.getHotspotList().size());
        // get(2) looks the type up by its key in the sparse array, not by position.
        assertEquals("hotel", DataManager.INSTANCE.getHotspotTypesSparseArray().get(2));
        assertEquals("Sport", DataManager.INSTANCE.getMagazineCategoryList().get(2).getName());
        // outside a location (hotspot 0): the samples; of them the default category shows the newest Grazer Wochenblatt
        assertEquals(Arrays.asList("Grazer Wochenblatt"), gridNames(main));
        View card = ((ViewGroup) main.findViewById(R.id.grid)).getChildAt(0);
        assertEquals("10.05.2024", text(card, R.id.cardview_text2));
        assertTrue(card.findViewById(R.id.favourite).isShown());
        ImageView cover = card.findViewById(R.id.cardview_image);
        // Covers load asynchronously; the wait ends only once the drawable is a bitmap 120 pixels
        // wide.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 120);
        // Looked up from the decor view, so the hotspot popup's text is found wherever it is
        // attached; with no location entered it still shows the searching text.
        assertEquals("Suche Standort…", text(main.getWindow().getDecorView(), R.id.magazine_overview_popup_hotspot_name));
    }

    @Test
    public void drawerEntriesAndIconsOpenTheirScreens() throws Exception {
        MainActivity main = signIn(newReader(), null).get();
        // Pairs of drawer title and the simple class name of the fragment expected in the
        // container; the loop steps by two.
        String[] entries = {"Favoriten", "MagazineOverviewFragment", "Lesezeichen", "BookmarkFragment", "Standorte", "WebMapFragment",
                "Mein Konto", "AccountFragment", "Kategorien", "CategoryFragment"};
        for (int i = 0; i < entries.length; i += 2) {
            openDrawerEntry(main, entries[i]);
            assertEquals(entries[i + 1], screen(main).getClass().getSimpleName());
            assertEquals(entries[i], main.getToolbar().getTitle().toString());
        }
        // The toolbar's navigation button has no id to find it by, so every ImageButton child of
        // the toolbar is clicked.
        for (int i = 0; i < main.getToolbar().getChildCount(); i++) {
            if (main.getToolbar().getChildAt(i) instanceof ImageButton) {
                main.getToolbar().getChildAt(i).performClick(); // the up arrow of the categories screen
            }
        }
        // Going back to the library rebuilds the grid, so its contents are waited for rather than
        // read at once.
        waitFor(() -> gridNames(main).equals(Arrays.asList("Grazer Wochenblatt")));
        assertEquals("Bibliothek", main.getToolbar().getTitle().toString());
        main.findViewById(R.id.menu_info_icon).performClick();
        // 350 ms covers the 300 ms delay before the fragment switch.
        later(350);
        assertEquals("InformationFragment", screen(main).getClass().getSimpleName());
        main.findViewById(R.id.menu_help_icon).performClick();
        assertNotNull(next(main, TutorialActivity.class));
    }

    @Test
    public void guestGetsTheBenefitsDialogInsteadOfReaderScreensAndFavourites() throws Exception {
        // A null email makes signIn tap the guest button.
        MainActivity main = signIn(null, null).get();
        for (String entry : new String[]{"Favoriten", "Lesezeichen", "Mein Konto"}) {
            openDrawerEntry(main, entry);
            // Each reader-only entry must raise the benefits dialog; after it is dismissed the
            // title and the checked drawer row (position 0) must still be the library's.
            assertEquals(BENEFITS, shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals("Bibliothek", main.getToolbar().getTitle().toString());
            assertEquals(0, ((ListView) main.findViewById(R.id.navdrawer)).getCheckedItemPosition());
        }
        ((ViewGroup) main.findViewById(R.id.grid)).getChildAt(0).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backLeavesFavouritesThenClosesOnlyOnASecondPress() throws Exception {
        MainActivity main = signIn(newReader(), null).get();
        openDrawerEntry(main, "Favoriten");
        // The first back press leaves favourites for the library fragment, whose EXTRA_FAVOURITES
        // argument is false.
        main.onBackPressed();
        later(100);
        assertFalse(screen(main).getArguments().getBoolean("EXTRA_FAVOURITES"));
        assertEquals("Bibliothek", main.getToolbar().getTitle().toString());
        // The second press only shows the toast and keeps the activity; the third finishes it.
        main.onBackPressed();
        assertEquals("Zum Beenden noch einmal „Zurück“ drücken.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void kioskHasNoAccountAndLogsOutAfterTenLogoTaps() throws Exception {
        // signIn picks the kiosk account's password from the email prefix.
        MainActivity main = signIn("kiosk@mail.example", null).get();
        String session = session();
        assertEquals(5, ((ListView) main.findViewById(R.id.navdrawer)).getCount());
        // Checked before every tap, so the activity must not finish before the tenth; idling after
        // each tap runs what the click posted.
        for (int tap = 1; tap <= 10; tap++) {
            assertFalse(main.isFinishing());
            main.findViewById(R.id.menu_logo).performClick();
            ShadowLooper.idleMainLooper();
        }
        // After the tenth tap the login screen is started with mode NONE.
        assertEquals(LoginActivity.MODE.NONE, next(main, LoginActivity.class).getSerializableExtra(LoginActivity.EXTRA_MODE));
        assertTrue(main.isFinishing());
        // The default "x" makes the assertion require the ID key to be present and empty, not
        // merely missing.
        assertEquals("", main.getSharedPreferences("de.norlevex.selvavex", 0).getString("ID", "x"));
        // On the server the session's entry must turn into JSON null.
        waitFor(() -> TestHost.server.state().getAsJsonObject("sessions").get(session).isJsonNull());
    }

    @Test
    public void resumeAfterFifteenMinutesLogsInAgainAndTakesTheNewSession() throws Exception {
        ActivityController<MainActivity> main = signIn(newReader(), null);
        String first = MyApplication.cookie;
        // A pause and resume soon after sign-in must keep the same cookie.
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(first, MyApplication.cookie);
        // Moving the stored time 16 minutes back puts it past the 15-minute limit, so the next
        // resume must log in again.
        MyApplication.cookieTimeSet -= 16 * 60000;
        main.pause().resume();
        waitFor(() -> !first.equals(MyApplication.cookie));
        // The new cookie must also reach the location library, and the stored ID must match what
        // the server holds for the new session.
        assertEquals(MyApplication.cookie, LocationManagerSelvaVex.COOKIE);
        assertEquals(main.get().getSharedPreferences("de.norlevex.selvavex", 0).getString("ID", ""),
                TestHost.server.state().getAsJsonObject("sessions").get(session()).getAsString());
        // Waiting until the progress view hides lets the relogin's requests finish before the test
        // ends.
        waitFor(() -> main.get().findViewById(R.id.progress).getVisibility() != View.VISIBLE);
    }

    @Test
    public void pushTokenGoesToTheServerWithTheReader() throws Exception {
        String token = "l6-" + UUID.randomUUID();
        // The token is passed as a system property and cleared in finally, so later tests in the
        // same JVM send none.
        System.setProperty("firebase.token", token);
        try {
            MainActivity main = signIn(newReader(), null).get();
            String id = main.getSharedPreferences("de.norlevex.selvavex", 0).getString("ID", "");
            // The match is on the exact JSON text, so it depends on field order: token, the
            // reader's stored ID, then os.
            waitFor(() -> TestHost.server.state().get("device_tokens").toString()
                    .contains("{\"deviceToken\":\"" + token + "\",\"userID\":\"" + id + "\",\"os\":\"android\"}"));
        } finally {
            System.clearProperty("firebase.token");
        }
    }

    // helpers, also for the library and reader tests

    static final String PASSWORD = "lesen123";

    /** A reader of the test's own, added as the register form does; returns its email. */
    public static String newReader() throws Exception {
        TestHost.start();
        // The random 8-character part keeps every reader unique on a server shared by many tests.
        String email = "l6." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
        server(null, "readerAdd", "{\"firstname\":\"Lena\",\"lastname\":\"Liest\",\"email\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}");
        return email;
    }

    /** Each sign-in starts the app anew in the same class loader, as in a new process: what a process keeps goes. */
    static void newProcess() throws Exception {
        // Clearing the LocalBroadcastManager singleton keeps receivers of earlier activities from
        // getting this run's broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Emptying these DataManager fields lets the waits on account and categories see only
        // freshly loaded data.
        for (String name : new String[]{"account", "magazineCategoryList", "hotspotList"}) {
            Field f = DataManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(DataManager.INSTANCE, null);
        }
        // App-wide flags go back to a fresh start: default category 35 and no known location.
        AppStatus.APPFRESHSTARTED = true;
        MagazineOverviewFragment.magazineCategoryId = 35;
        LocationManagerSelvaVex.myLocation = null;
    }

    /** What the server keeps of this reader. */
    public static JsonObject stored(String email) {
        // Linear search over the server's readers; an email not found fails the test with that
        // email as the message.
        for (JsonElement r : TestHost.server.state().getAsJsonArray("readers")) {
            if (r.getAsJsonObject().get("email").getAsString().equals(email)) {
                return r.getAsJsonObject();
            }
        }
        throw new AssertionError(email);
    }

    /**
     * JSON body for a readerLogin call with the shared test password.
     */
    public static String login(String email) {
        return "{\"email\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}";
    }

    static String session() {
        // Example: "PHPSESSID=ab12; path=/" gives "ab12"; a cookie without PHPSESSID does not
        // match and is returned unchanged.
        return MyApplication.cookie.replaceAll(".*PHPSESSID=([^;]*).*", "$1");
    }

    static Fragment screen(MainActivity main) {
        // Whatever fragment currently sits in the main container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A plain call of json_main.php with this session cookie (or none); returns the body, for readerLogin the new cookie. */
    public static String server(String cookie, String f, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.SERVER_ADRESS + "json_main.php").openConnection();
        c.setDoOutput(true);
        // String.valueOf turns a null cookie into the text "null", so a call without a session
        // still sends a Cookie header.
        c.setRequestProperty("Cookie", String.valueOf(cookie));
        // Form-encoded body: f names the server function and json carries the URL-encoded JSON
        // argument.
        c.getOutputStream().write(("f=" + f + "&json=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
        // For readerLogin the Set-Cookie header is returned instead of the body, so the caller can
        // pass it as the cookie of later calls, as the first test does.
        return f.equals("readerLogin") ? c.getHeaderField("Set-Cookie") : body;
    }

    /** Starts the launcher (with a customer id: at that customer's location), signs in (no email: as a guest) and starts the main screen. */
    public static ActivityController<MainActivity> signIn(String email, String customerId) throws Exception {
        newProcess();
        TestHost.start();
        // Granting location up front keeps a permission prompt out of the flow; commit writes
        // firstrun synchronously before LoginActivity reads it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RuntimeEnvironment.getApplication().getSharedPreferences("de.norlevex.selvavex", 0).edit().putBoolean("firstrun", false).commit();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        if (customerId != null) {
            start.putExtra("META_CUSTOMER_ID", customerId);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        if (email == null) {
            login.findViewById(R.id.btn_no_register).performClick();
        } else {
            ((EditText) login.findViewById(R.id.anmel_input_email)).setText(email);
            ((EditText) login.findViewById(R.id.anmel_input_passwort)).setText(email.startsWith("l6.") ? PASSWORD
                    : email.startsWith("kiosk") ? "kiosk123" : email.startsWith("super") ? "super123" : "YOUR_FREE_USER_PASSWORD");
            login.findViewById(R.id.button_login).performClick();
        }
        // The main activity is built from the intent the login screen started, so its extras carry
        // over.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup();
        // Setup counts as done once the progress view hides and the grid has at least one card.
        waitFor(() -> main.get().findViewById(R.id.progress).getVisibility() != View.VISIBLE && gridNames(main.get()).size() > 0);
        return main;
    }

    /** Confirms the login screen's dialogs (terms) until the activity starts one of this type; returns its intent. */
    public static Intent next(Activity activity, Class<?> type) throws InterruptedException {
        // One-element array because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only on the login screen is a showing support AlertDialog confirmed with its
            // positive button, at most once per round.
            if (activity instanceof LoginActivity && d instanceof AlertDialog && d.isShowing()) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // Every round drains all started intents; those for other classes are dropped, so a
            // later call cannot find them.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets the location library scan and picks the location it offers, until the app is in it. */
    public static void enterLocation(MainActivity main) throws InterruptedException {
        // Up to 60 rounds, each advancing the looper clock by one second plus 100 ms of real time
        // for the scanning threads.
        for (int i = 0; i < 60 && !LocationManagerSelvaVex.isInLocation(); i++) {
            later(1000);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            // A showing framework AlertDialog, not the support one used in next, is the location
            // offer and gets confirmed.
            if (ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        assertTrue("in location", LocationManagerSelvaVex.isInLocation());
    }

    /** The magazine names the library grid shows. */
    public static List<String> gridNames(Activity activity) {
        List<String> names = new ArrayList<>();
        ViewGroup grid = activity.findViewById(R.id.grid);
        // Without a grid on screen the list stays empty instead of failing.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.cardview_text1));
        }
        return names;
    }

    /** Taps the drawer entry with this title (the screen changes 300 ms later). */
    public static void openDrawerEntry(MainActivity main, String title) {
        ListView list = main.findViewById(R.id.navdrawer);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared to the title with equals; every matching row is clicked, with a
            // null view.
            if (title.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        later(350);
    }

    /** Lets this much time pass on the main looper. */
    public static void later(long millis) {
        // idleFor advances the clock and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (its clock too: Picasso hands on results after a delay) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms looper time plus 50 ms of sleep, about ten seconds; the
        // condition is checked once more for the assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            later(50);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void reloginWritesNoPasswordToTheLog() throws Exception {
        ActivityController<MainActivity> main = signIn(newReader(), null);
        String first = MyApplication.cookie;
        // Clearing the log after the first sign-in leaves only the relogin's lines to check.
        ShadowLog.clear();
        MyApplication.cookieTimeSet -= 16 * 60000;
        main.pause().resume();
        waitFor(() -> !first.equals(MyApplication.cookie) && main.get().findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The offending message becomes the failure text.
            assertFalse(item.msg, item.msg.contains(PASSWORD));
        }
    }

    @Test
    public void aPageNotStoredYetIsRequestedFromTheServer() throws Exception {
        signIn(newReader(), null);
        List<String> sent = new CopyOnWriteArrayList<>();
        // The interceptor goes first in the chain and records every request body before passing it
        // on; CopyOnWriteArrayList because requests run on other threads while waitFor reads the
        // list.
        RequestManager.INSTANCE.getRestTemplate().getInterceptors().add(0, (request, body, execution) -> {
            sent.add(new String(body, "UTF-8"));
            return execution.execute(request, body);
        });
        RequestManager.INSTANCE.Request_FileManagerGetJpegByMagazinePublicationIdAsAes(102, 3, null);
        // Passes once a sent body names this function, meaning the request went out to the server.
        waitFor(() -> sent.toString().contains("f=fileManagerGetJpegByMagazinePublicationIdAsAes"));
    }
}
