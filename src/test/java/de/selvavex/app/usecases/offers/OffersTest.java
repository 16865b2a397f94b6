/*
 * Tests the offers flow against the test host: OfferOverviewActivity, the image, video and PDF
 * offer screens, view tracking stored on the server, and timed offers through OfferManager. The
 * static helpers are also used by other test classes. signIn stores the credentials that
 * LoginActivity reads and follows it into MainActivity, and signInAtCafe adds the café's wifi
 * BSSID first. waitFor drives the looper and its clock, next and waitForStart read started
 * intents, overview and row build and read the offer list, and kept queries the server's stored
 * state. Reader 2 opens offers normally, while reader 4 opens them in fullscreen as the kiosk
 * account.
 */
package de.selvavex.app.usecases.offers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import de.selvavex.app.BuildConfig;
import de.selvavex.app.R;
import de.selvavex.app.TestHost;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.activities.LoginActivity;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.usecases.magazineOverview.MagazineOverviewFragment;
import de.selvavex.app.usecases.offers.model.OfferSettings;
import de.selvavex.app.usecases.offers.network.OfferManager;
import de.selvavex.app.usecases.offers.usecases.image_offer.ImageOfferActivity;
import de.selvavex.app.usecases.offers.usecases.overview.OfferOverviewActivity;
import de.selvavex.app.usecases.offers.usecases.video_offer.VideoOfferActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offers (issue 8) against the replacement server: overview, offer screens, tracking, timed kiosk offers. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    /**
     * Base of the offer server API, used to build expected image and video URLs such as API +
     * "offer/13/getData?filePath=...".
     */
    private static final String API = BuildConfig.OFFER_SERVER_ADRESS + "/mobileApi/";

    @Before
    public void setUp() {
        TestHost.start();
    }

    /** Runs the main looper (and the clock, for delays) until the condition holds; confirms the dialogs shown meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Makes at most 300 rounds. Each round advances the looper clock by 100 ms and sleeps 30
        // ms of real time for background threads, which gives about 30 s of virtual time and 9 s
        // of real time before the final assert fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            // Only the latest dialog is checked. If it is showing, its positive button is pressed,
            // whether it is a support or a platform AlertDialog, so an open confirmation cannot
            // keep the condition from becoming true.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        // Checks once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** The next activity of the given type (any if null) that the given one started, or null. */
    public static Intent next(Activity from, Class<?> type) {
        Intent i;
        // Each getNextStartedActivity call removes the intent from the queue, so intents of other
        // types are consumed here and no later call sees them.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            // && binds tighter than ||, so an intent without a component matches only when type is
            // null.
            if (type == null || i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    public static Intent waitForStart(Activity from, Class<?> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The array keeps the first match. Once it is set, the condition short-circuits and next
        // is not called again, which would otherwise consume further intents.
        waitFor(() -> started[0] != null || (started[0] = next(from, type)) != null);
        return started[0];
    }

    /** The reader's sign-in stored as LoginActivity stores it: LoginActivity signs in with it and opens MainActivity. */
    public static ActivityController<MainActivity> signIn(String id, String email, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted before any activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // commit writes synchronously, so the LoginActivity built next already finds firstrun
        // false and the stored ID, EMAIL and PASSWORD.
        app.getSharedPreferences("de.norlevex.selvavex", 0).edit().putBoolean("firstrun", false)
                .putString("ID", id).putString("EMAIL", email).putString("PASSWORD", password).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // MainActivity is built from the very intent LoginActivity started, so it gets that
        // intent's extras.
        return Robolectric.buildActivity(MainActivity.class, waitForStart(login, MainActivity.class)).setup();
    }

    /** The reader signs in at the café, on its wifi. */
    static ActivityController<MainActivity> signInAtCafe(String id, String email, String password) throws InterruptedException {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The café's BSSID, the same one CategoryFragmentTest uses for Café am Markt.
        shadowOf(wifi).setBSSID("00:1a:2b:3c:4d:5e");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        return signIn(id, email, password);
    }

    /** A reader signs in at the café; the location library finds it and MagazineOverviewFragment opens its offers. */
    static OfferOverviewActivity cafeOffers() throws InterruptedException {
        // The café's overview is expected to show six rows.
        return overview(waitForStart(signInAtCafe("2", "anna.leser@mail.example", "geheim123").get(), OfferOverviewActivity.class), 6);
    }

    public static OfferOverviewActivity overview(Intent intent, int rows) throws InterruptedException {
        OfferOverviewActivity overview = Robolectric.buildActivity(OfferOverviewActivity.class, intent).setup().get();
        RecyclerView list = overview.findViewById(R.id.offerList);
        // Waits on the adapter count because the offers arrive asynchronously.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return overview;
    }

    static View row(Activity overview, int position) {
        RecyclerView list = overview.findViewById(R.id.offerList);
        // A RecyclerView only keeps view holders for laid-out rows. Scrolling and then idling lays
        // the row out, because otherwise findViewHolderForAdapterPosition returns null for a row
        // off screen.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Whether the server kept this (offer or location) view. */
    static boolean kept(String kind, String view) {
        // This is a substring match on the string form of the server's entry for kind, for example
        // "location_views".
        return TestHost.server.state().get(kind).toString().contains(view);
    }

    @Test
    public void enteringLocationOpensOverviewWithGreetingAndOffers() throws Exception {
        MainActivity main = signInAtCafe("2", "anna.leser@mail.example", "geheim123").get();
        Intent intent = waitForStart(main, OfferOverviewActivity.class);
        assertFalse(intent.getBooleanExtra("EXTRA_FULLSCREEN", true));
        OfferOverviewActivity overview = overview(intent, 6);

        assertEquals("Café am Markt", text(overview.getWindow().getDecorView(), R.id.title));
        View greeting = row(overview, 0);
        // Row 0 is the greeting, which names the signed-in reader.
        assertEquals("Willkommen Anna Leser!", text(greeting, R.id.title));
        assertEquals("Schön, dass Sie bei uns sind.", text(greeting, R.id.text));
        assertEquals("Frühstück um 5,90 €", text(row(overview, 1), R.id.title));
        // "#fff" is the short form of white; blurVisible 1 shows the overlay
        assertEquals(0xFFFFFFFF, ((TextView) overview.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, overview.findViewById(R.id.overlay).getVisibility());
        waitFor(() -> ((ImageView) overview.findViewById(R.id.header)).getDrawable() != null);
        // The visit is recorded on the server for user 2 at location 1.
        waitFor(() -> kept("location_views", "{\"userID\":\"2\",\"location\":\"1\"}"));

        overview.onBackPressed(); // the hotspot bar opens them again
        main.findViewById(R.id.magazine_overview_popup_hotspot_view).performClick();
        // The hotspot bar opens the offers of location 1 again.
        assertEquals(1, waitForStart(main, OfferOverviewActivity.class).getIntExtra("EXTRA_HOTSPOT_ID", -1));
    }

    @Test
    public void eachOfferTypeOpensItsScreenAndIsTracked() throws Exception {
        OfferOverviewActivity overview = cafeOffers();

        row(overview, 1).performClick(); // PIC, portrait
        ImageOfferActivity picture = Robolectric.buildActivity(ImageOfferActivity.class, waitForStart(overview, ImageOfferActivity.class)).setup().get();
        // The portrait picture layout has a bottom sheet, while the landscape one in the hotel
        // test has none.
        assertNotNull(picture.findViewById(R.id.bottomsheet));
        assertEquals("Frühstück um 5,90 €", text(picture.getWindow().getDecorView(), R.id.title));
        assertEquals("Täglich bis 11 Uhr.", text(picture.getWindow().getDecorView(), R.id.text));
        // This offer has no link, so its link button is gone.
        assertEquals(View.GONE, picture.findViewById(R.id.linkButton).getVisibility());
        waitFor(() -> ((ImageView) picture.findViewById(R.id.header)).getDrawable() != null);

        row(overview, 2).performClick(); // TXT: the header image stands in, the link button opens the offer's URL
        Intent textIntent = waitForStart(overview, ImageOfferActivity.class);
        // The text offer has no image of its own, so it is handed the location's header image URL
        // instead.
        assertEquals(API + "location/1/getImage?filePath=/files/header1.jpg", textIntent.getStringExtra("EXTRA_FALLBACK_IMAGE"));
        ImageOfferActivity text = Robolectric.buildActivity(ImageOfferActivity.class, textIntent).setup().get();
        TextView link = text.findViewById(R.id.linkButton);
        assertEquals("Zur Website", link.getText().toString());
        link.performClick();
        Intent browser = shadowOf(text).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.cafe.example"), browser.getData());

        row(overview, 3).performClick(); // MOV
        VideoOfferActivity video = Robolectric.buildActivity(VideoOfferActivity.class, waitForStart(overview, VideoOfferActivity.class)).setup().get();
        // The video URI is built from API, offer id 13 and the file path.
        assertEquals(API + "offer/13/getData?filePath=/files/roesterei.mp4", shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());

        row(overview, 5).performClick(); // GREET opens nothing
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(overview).getNextStartedActivity());

        // Offers 11, 12, 13 and 15 belong to the tapped rows 1, 2, 3 and 5, so the greeting's tap
        // is tracked even though it opens nothing.
        for (String offer : new String[]{"11", "12", "13", "15"})
            waitFor(() -> kept("offer_views", "{\"userID\":\"2\",\"locationID\":\"1\",\"offer\":\"" + offer + "\"}"));
    }

    @Test
    public void pdfOfferIsDownloadedIntoCacheAndOpenedThroughFileProvider() throws Exception {
        OfferOverviewActivity overview = cafeOffers();
        File pdf = new File(overview.getExternalCacheDir(), "speisekarte.pdf");
        // Removes any earlier copy so the first tap has to download the file.
        pdf.delete();

        row(overview, 4).performClick(); // no viewer installed: the store page
        Intent store = waitForStart(overview, null);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer"), store.getData());
        // The file starts with "%PDF". ISO-8859-1 maps each byte to one character, so the prefix
        // compares byte for byte.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        CircularProgressView progress = overview.findViewById(R.id.progress_view);
        // After the download the progress view is hidden, with both its maximum and its progress
        // equal to the file size.
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(pdf.length(), (long) progress.getMaxProgress());
        assertEquals(pdf.length(), (long) progress.getProgress());

        // Registers a viewer activity for application/pdf, so the second tap resolves to a viewer
        // instead of the store page.
        ComponentName viewer = new ComponentName("de.example.pdf", "de.example.pdf.ViewerActivity");
        shadowOf(overview.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(overview.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        row(overview, 4).performClick(); // now from the cache, to the viewer
        Intent view = waitForStart(overview, null);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URI comes from the app's file provider under its external_cache root, not from a
        // file path.
        assertEquals(Uri.parse("content://de.selvavex.app.fileprovider/external_cache/speisekarte.pdf"), view.getData());
        assertEquals("application/pdf", view.getType());
        // The viewer is granted read access to that content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void timedOfferOpensAgainIntervalAfterItWasClosedInKioskMode() throws Exception {
        ActivityController<MainActivity> main = signInAtCafe("4", "kiosk@mail.example", "kiosk123");
        Intent intent = waitForStart(main.get(), OfferOverviewActivity.class);
        assertTrue(intent.getBooleanExtra("EXTRA_FULLSCREEN", false));
        OfferOverviewActivity overview = overview(intent, 6);
        // The overview is closed here, and the interval counts from this point.
        overview.onBackPressed();
        // MainActivity goes through pause, stop, restart and resume, as when the reader comes back
        // from the overview.
        main.pause().stop().restart().resume();

        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        // Four of the five minutes have passed and nothing has opened yet.
        assertNull(next(main.get(), OfferOverviewActivity.class));
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES); // open_interval is 5 minutes
        // One more minute completes the interval, and the overview opens again.
        assertNotNull(next(main.get(), OfferOverviewActivity.class));
    }

    @Test
    public void hotelHeaderHidesTitleAndBlurAndItsLandscapeOfferOpens() throws Exception {
        // The overview for location 2, Hotel Schlossberg, is built straight from createIntent
        // without a sign-in, and shows three rows.
        OfferOverviewActivity overview = overview(OfferOverviewActivity.createIntent(RuntimeEnvironment.getApplication(), 2, "Hotel Schlossberg", true, false), 3);
        assertEquals("Herzlich willkommen im Hotel Schlossberg", text(row(overview, 0), R.id.title));
        assertEquals(View.GONE, overview.findViewById(R.id.title).getVisibility()); // titleVisible 0
        assertEquals(View.GONE, overview.findViewById(R.id.subtitle).getVisibility());
        assertEquals(View.GONE, overview.findViewById(R.id.overlay).getVisibility()); // blurVisible 0

        row(overview, 2).performClick(); // PIC, landscape, without a title
        ImageOfferActivity picture = Robolectric.buildActivity(ImageOfferActivity.class, waitForStart(overview, ImageOfferActivity.class)).setup().get();
        // The landscape picture layout has no bottom sheet.
        assertNull(picture.findViewById(R.id.bottomsheet));
        assertEquals(View.GONE, picture.findViewById(R.id.title).getVisibility());
        assertEquals("Unsere Dachterrasse.", text(picture.getWindow().getDecorView(), R.id.text));
        picture.findViewById(R.id.linkButton).performClick();
        // The link button opens the offer's own URL.
        assertEquals(Uri.parse("https://hotel.example/terrasse"), shadowOf(picture).getNextStartedActivity().getData());
    }

    /** Loads the location's settings into the manager's cache and returns them. */
    static OfferSettings loadSettings(OfferManager manager, int location) throws InterruptedException {
        OfferSettings[] loaded = new OfferSettings[1];
        // Failure is ignored. loaded[0] then stays null, and waitFor fails the test.
        manager.getSettings(location, new Callback<OfferSettings>() {
            public void success(OfferSettings settings, Response response) {
                loaded[0] = settings;
            }

            public void failure(RetrofitError error) {
            }
        });
        waitFor(() -> loaded[0] != null);
        return loaded[0];
    }

    @Test
    public void timedOfferRules() throws Exception {
        List<Boolean> shown = new ArrayList<>();
        // Records the timed flag of every offer shown.
        OfferManager.ShowOfferCallback callback = (timed, settings) -> shown.add(timed);
        OfferManager manager = new OfferManager(RuntimeEnvironment.getApplication());
        MyApplication.setLoginMode(MyApplication.LoginMode.NORMAL_MODE); // outside kiosk mode: never
        // Location 1 is marked as opened, but outside kiosk mode no callback follows.
        manager.openedOffer(1);
        manager.registerTimedOffer(1, callback);
        assertEquals(0, shown.size());

        MyApplication.setLoginMode(MyApplication.LoginMode.KIOSK_MODE);
        manager.registerTimedOffer(3, callback); // never opened yet: at once, not timed
        // The never-opened location 3 is shown at once and once only, with timed false.
        assertEquals(Collections.singletonList(false), shown);

        loadSettings(manager, 2); // open_interval 0: not again
        manager.openedOffer(2);
        manager.registerTimedOffer(2, callback);
        // A full hour passes without a second showing.
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        assertEquals(1, shown.size());

        loadSettings(manager, 1); // open_interval 5
        manager.openedOffer(1);
        manager.registerTimedOffer(1, callback);
        manager.unregisterTimedOffer(); // the pending offer is not shown any more
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals(1, shown.size());

        OfferSettings settings = loadSettings(manager, 2); // as a response without fullscreen and open_interval
        // Clearing both values imitates a response without them. A null fullscreen reads as false
        // and a null interval acts like 0.
        settings.setFullscreen(null);
        settings.setOpenInterval(null);
        assertFalse(settings.isFullscreen());
        manager.openedOffer(2);
        manager.registerTimedOffer(2, callback); // not again, as with 0
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        // The count stays at 1 through every step after location 3.
        assertEquals(1, shown.size());
    }

    @Test
    public void whiteTitleColourOfTheHeaderIsApplied() throws Exception {
        ActivityController<OfferOverviewActivity> controller = Robolectric.buildActivity(OfferOverviewActivity.class,
                OfferOverviewActivity.createIntent(RuntimeEnvironment.getApplication(), 1, "Café am Markt", true, false)).create();
        TextView title = controller.get().findViewById(R.id.title);
        title.setTextColor(0xFF000000); // shown in another colour until the header ("#fff") arrives
        controller.start().resume().visible();
        RecyclerView list = controller.get().findViewById(R.id.offerList);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // Once the six rows have loaded, the header has turned the title white.
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
    }
}
