/*
 * Tests WebMapFragment's JavaScript bridge by calling AndroidJSInterface methods directly, as the
 * map page would. openMap signs in through OffersTest.signIn, opens the locations screen, finds
 * the fragment's view, and fetches the object registered on its WebView under "Android". fromPage
 * runs each bridge call on its own thread and then idles the main looper, so the UI work the call
 * posts is done before the asserts run. The checks cover the hotspot popup, the route and offer
 * intents, kiosk fullscreen taken from a location's offer settings, locating with and without
 * permission, and a non-numeric location id.
 */
package de.selvavex.app.usecases.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import de.selvavex.app.R;
import de.selvavex.app.TestHost;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.usecases.offers.usecases.overview.OfferOverviewActivity;

import static de.selvavex.app.usecases.offers.OffersTest.next;
import static de.selvavex.app.usecases.offers.OffersTest.signIn;
import static de.selvavex.app.usecases.offers.OffersTest.text;
import static de.selvavex.app.usecases.offers.OffersTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web map's bridge (issue 8): the calls the map page makes on "Android", driven as the page would. */
@RunWith(RobolectricTestRunner.class)
public class WebMapFragmentTest {

    private MainActivity main;
    /**
     * Root view of the WebMapFragment, found by openMap; the popup and the WebView are looked up
     * under it.
     */
    private View map;
    private WebMapFragment.AndroidJSInterface bridge;

    @Before
    public void setUp() {
        TestHost.start();
    }

    /** The reader signs in and opens the map from the drawer. */
    private void openMap(String id, String email, String password) throws Exception {
        main = signIn(id, email, password).get();
        main.onClickMenuItem(AppConstants.MENUITEM_LOCATIONS);
        // Runs the pending fragment transaction so the map fragment and its view exist before the
        // fragments are scanned.
        ShadowLooper.idleMainLooper();
        // If no WebMapFragment is found, map stays null and the next line throws.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof WebMapFragment) map = fragment.getView();
        bridge = (WebMapFragment.AndroidJSInterface) shadowOf((WebView) map.findViewById(R.id.webview)).getJavascriptInterface("Android");
    }

    /** The page calls the bridge on its own thread, as a WebView does. */
    private void fromPage(Runnable call) throws InterruptedException {
        Thread page = new Thread(call);
        page.start();
        // join waits for the call itself. Idling afterwards runs whatever the call posted to the
        // main thread.
        page.join();
        ShadowLooper.idleMainLooper();
    }

    private void clickCafe() throws InterruptedException {
        // The second argument is the location id, used later as EXTRA_HOTSPOT_ID 1. The name,
        // street, house number, zip, city, latitude and longitude follow, as the popup and route
        // asserts show.
        fromPage(() -> bridge.onClicked("1", "1", "Café am Markt", "Marktplatz", "3", "8010", "Graz", "47.070714", "15.439504"));
    }

    @Test
    public void clickedLocationShowsPopupRouteAndOffersAndLocateSendsPosition() throws Exception {
        openMap("2", "anna.leser@mail.example", "geheim123");
        clickCafe();
        View popup = map.findViewById(R.id.map_popup_hotspot);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("Café am Markt", text(popup, R.id.map_popuphotspot_name));
        assertEquals("Marktplatz 3", text(popup, R.id.map_popuphotspot_info_street));
        assertEquals("8010 Graz", text(popup, R.id.map_popuphotspot_info_zip_city));

        popup.findViewById(R.id.map_popuphotspot_routeicon).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        // The route leaves saddr empty and puts the clicked latitude and longitude in daddr.
        assertEquals(Uri.parse("http://maps.google.com/maps?saddr=&daddr=47.070714,15.439504"), route.getData());
        assertEquals("com.google.android.maps.MapsActivity", route.getComponent().getClassName());

        popup.findViewById(R.id.map_popuphotspot_name).performClick();
        Intent offers = waitForStart(main, OfferOverviewActivity.class);
        // Tapping the name opens the offers of hotspot 1. For this reader they open without
        // subtitle and not in fullscreen.
        assertEquals(1, offers.getIntExtra("EXTRA_HOTSPOT_ID", -1));
        assertEquals("Café am Markt", offers.getStringExtra("EXTRA_HOTSPOT_NAME"));
        assertFalse(offers.getBooleanExtra("EXTRA_SHOW_SUBTITLE", true));
        assertFalse(offers.getBooleanExtra("EXTRA_FULLSCREEN", true));

        // A fresh GPS fix is simulated before locate, which reports it back to the page.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.0707);
        here.setLongitude(15.4395);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        fromPage(() -> bridge.locate());
        String sent = shadowOf((WebView) map.findViewById(R.id.webview)).getLastLoadedUrl();
        // locate answers by loading a javascript: URL that dispatches a currentLocation event
        // carrying the position.
        assertTrue(sent, sent.startsWith("javascript:") && sent.contains("'currentLocation', { detail: { lat:47.0707, lng:15.4395}}"));
    }

    @Test
    public void kioskOffersFollowSettingsAndLocateNeedsPermission() throws Exception {
        openMap("4", "kiosk@mail.example", "kiosk123");
        clickCafe();
        map.findViewById(R.id.location_action).performClick(); // the café's settings: fullscreen in kiosk mode
        assertTrue(waitForStart(main, OfferOverviewActivity.class).getBooleanExtra("EXTRA_FULLSCREEN", false));

        // Location 99 has no offer settings; the other fields are blank or zero.
        fromPage(() -> bridge.onClicked("1", "99", "Unbekannt", "", "", "", "", "0", "0"));
        map.findViewById(R.id.location_action).performClick(); // no settings: still opens, not fullscreen
        assertFalse(waitForStart(main, OfferOverviewActivity.class).getBooleanExtra("EXTRA_FULLSCREEN", true));

        // Both location permissions are denied, so locate cannot read a position.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        fromPage(() -> bridge.locate());
        assertEquals(main.getString(R.string.no_location_permission), ShadowToast.getTextOfLatestToast());
        // The last loaded URL is still the map page, so no position was sent to it.
        assertEquals("https://map.mediahub.example/", shadowOf((WebView) map.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void locationWithoutANumericIdShowsAnErrorInsteadOfThePopup() throws Exception {
        openMap("2", "anna.leser@mail.example", "geheim123");
        // "undefined" cannot be parsed as a number. The message of the resulting exception appears
        // in the toast, prefixed with "Error: ".
        fromPage(() -> bridge.onClicked("1", "undefined", "Café am Markt", "Marktplatz", "3", "8010", "Graz", "47.070714", "15.439504"));
        assertEquals("Error: For input string: \"undefined\"", ShadowToast.getTextOfLatestToast());
        // The popup stays invisible instead of showing the clicked place.
        assertEquals(View.INVISIBLE, map.findViewById(R.id.map_popup_hotspot).getVisibility());
    }

    @Test
    public void leavingTheMapBeforeTheOfferSettingsArriveOpensNoOffers() throws Exception {
        openMap("2", "anna.leser@mail.example", "geheim123");
        clickCafe();
        // This tap starts the request for the café's offer settings.
        map.findViewById(R.id.location_action).performClick();
        // Switching to the library removes the map before the settings answer arrives.
        main.onClickMenuItem(AppConstants.MENUITEM_BIBLIOTHEK);
        main.getSupportFragmentManager().executePendingTransactions();
        for (int i = 0; i < 20; i++) { // the settings answer meanwhile
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        // next drains the started intents, so null means no offers screen was started.
        assertNull(next(main, OfferOverviewActivity.class));
    }
}
