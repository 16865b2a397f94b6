/*
 * Robolectric tests of the information screen. Before each test, a new reader is signed in through
 * the shared helpers and the drawer's info icon is tapped. The tests then check the version line,
 * the link buttons that start view intents, the licence text with its close menu item, the contact
 * mail intent and the store fallback. The after method destroys the shared main screen, so every
 * test starts from its own sign-in. Started intents are read back from the activity's shadow,
 * which queues them in the order they were started.
 */
package de.selvavex.app.fragments;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.selvavex.app.R;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app.activities.MainActivity;

import static de.selvavex.app.usecases.DrawerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Information (issue 7, job 4), opened with the drawer's info icon after a sign-in. */
@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

    /**
     * Set by the before method and used by every test; the after method closes it again.
     */
    private MainActivity main;

    @Before
    public void openInformation() throws Exception {
        // An empty extra JSON creates a reader with only the fields newReader always sends.
        main = signIn(newReader("Jana", ""));
        click(main, R.id.menu_info_icon);
        // The drawer swaps the screen after a delay, so 350 ms of looper time run before the title
        // check, and idle then drains the messages that follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        idle();
        // Precondition for every test: the toolbar title proves the information screen is the one
        // showing.
        assertEquals(AppConstants.MENUITEM_INFORMATIONS, main.getToolbar().getTitle().toString());
    }

    @After
    public void tearDown() throws Exception {
        // Pauses, stops and destroys the shared main controller and clears the field, so the next
        // sign-in builds a fresh one.
        endApp();
    }

    /**
     * Other starts can be queued before the view intent, so intents are pulled until the first
     * ACTION_VIEW one, or null when the queue runs empty. Each call consumes what it reads, so a
     * later call only sees later starts.
     */
    private Intent started() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void versionShows() {
        assertEquals("Version: 1.36", ((TextView) main.findViewById(R.id.version_nr)).getText().toString());
    }

    @Test
    public void linkButtonsOpenTheirPagesAndRateOpensTheStore() {
        // Each of the four link buttons goes through the same click, intent and progress checks in
        // turn.
        for (int button : new int[]{R.id.agb_button, R.id.data_button, R.id.faq_button, R.id.imprint_button}) {
            click(main, button);
            assertEquals("https://www.newsstand.example/datenschutz/", started().getDataString());
            // The progress layout stays visible while the external page is open.
            assertTrue(main.findViewById(R.id.fragment_information_progresslayout).isShown());
            // Resuming must hide the progress layout again; otherwise the next button's visibility
            // check would pass before its click.
            mainController.pause().resume(); // back from the browser
            assertFalse(main.findViewById(R.id.fragment_information_progresslayout).isShown());
        }
        click(main, R.id.rate_button);
        // Activity checking is off by default in Robolectric, so the market intent is recorded
        // even though no app resolves it.
        assertEquals("market://details?id=" + main.getPackageName(), started().getDataString());
    }

    @Test
    public void licenceTextWithItsCloseItem() {
        // The item is looked up once, and its visibility is read on that same object across all
        // steps.
        MenuItem close = shadowOf(main).getOptionsMenu().findItem(R.id.information_menu_close);
        assertFalse(close.isVisible());
        click(main, R.id.license_button);
        TextView text = main.findViewById(R.id.information_content_container_textView);
        assertTrue(text.isShown() && text.getText().toString().startsWith("Open-Source-Lizenzen"));
        assertFalse(main.findViewById(R.id.information_button_container).isShown());
        assertTrue(close.isVisible());
        // Closing through the menu item must restore the buttons and hide both the text and the
        // item.
        shadowOf(main).clickMenuItem(R.id.information_menu_close);
        assertTrue(main.findViewById(R.id.information_button_container).isShown());
        assertFalse(text.isShown());
        assertFalse(close.isVisible());
        // back while the text shows returns to the buttons as well
        click(main, R.id.license_button);
        // The back press must give the same result as the close item.
        main.onBackPressed();
        assertTrue(main.findViewById(R.id.information_button_container).isShown());
        assertFalse(close.isVisible());
    }

    @Test
    public void contactWritesAMailOrSaysThereIsNoMailApp() {
        click(main, R.id.contact_button);
        // At first no app resolves the mailto intent, so the screen shows the no-mail-app toast
        // instead of starting anything.
        assertEquals(main.getString(R.string.no_apps_found_to_send_mail), ShadowToast.getTextOfLatestToast());

        Intent mail = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:info@publisher.example"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        // A resolve info for exactly this intent makes the package manager report a mail app, so
        // the second tap starts the mailto view intent.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        click(main, R.id.contact_button);
        assertEquals("mailto:info@publisher.example", started().getDataString());
    }

    @Test
    public void rateWithoutAStoreAppOpensTheStorePageInTheBrowser() {
        // The store's web page for this package, expected as the fallback.
        String page = "https://play.google.com/store/apps/details?id=" + main.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With activity checking on, starting the unresolved market intent fails, so the screen
        // must fall back to the web page that the browser resolve info makes startable.
        shadowOf(main.getApplication()).checkActivities(true);
        click(main, R.id.rate_button);
        assertEquals(page, started().getDataString());
    }
}
