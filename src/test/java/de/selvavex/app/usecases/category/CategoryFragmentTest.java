/*
 * Drives the categories screen of MainActivity through Robolectric. Each test signs in a new
 * reader through the DrawerScreens helpers, waits until DataManager holds the expected number of
 * magazines, and opens the categories drawer entry. It then reads the tile texts from the
 * RecyclerView. Each tile reads as its category label and its magazine count, for example
 * "Lifestyle 1". The field main holds the activity of the running test, and tearDown ends the app
 * after every test so the next one starts fresh.
 */
package de.selvavex.app.usecases.category;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.selvavex.app.R;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.controller.DataManager;

import static de.selvavex.app.usecases.DrawerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Categories (issue 7, job 2) from the drawer. Outside every location the server offers Grazer Wochenblatt
 * (Aktuelles, de) and Wohnen &amp; Leben (Lifestyle, de); at the Café am Markt also Sport am Sonntag
 * (Sport, Aktuelles; de) and Alpine Travel (Lifestyle, Sport; en).
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    /**
     * Set by each test through signIn before rows, tilesAre or openCategories use it.
     */
    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        endApp();
    }

    /**
     * Opens the screen only once the magazine list has reached the given size, so the tile counts
     * read afterwards are built from the full list.
     */
    private void openCategories(int magazines) {
        assertTrue(await(() -> DataManager.INSTANCE.getMagazineHotspotArrayList().size() == magazines));
        open(main, AppConstants.MENUITEM_CATEGORIES);
    }

    /** The texts of the views with this id in the shown list's rows, joined per row. */
    private List<String> rows(int listId, int... ids) {
        // Only children the RecyclerView has laid out are read, so tiles off screen are missing.
        // If the list view is absent, the result is an empty list instead of an exception.
        List<String> rows = new ArrayList<>();
        RecyclerView list = main.findViewById(listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // A space is added only before the second and later parts, so label and
                // magazineCount on the Sport tile join to "Sport 0".
                row.append(row.length() > 0 ? " " : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /**
     * Polls through await until the tiles equal the given texts in the same order, and returns
     * await's result so callers can assert on it.
     */
    private boolean tilesAre(String... tiles) {
        return await(() -> rows(R.id.recyclerView, R.id.label, R.id.magazineCount).equals(Arrays.asList(tiles)));
    }

    @Test
    public void tilesShowImageNameAndMagazineCount() throws Exception {
        main = signIn(newReader("Gina", ""));
        openCategories(2);
        // The failure message shows the tiles read at that moment. "Alle 2" counts both magazines
        // offered outside a location.
        assertTrue(rows(R.id.recyclerView, R.id.label, R.id.magazineCount).toString(),
                tilesAre("Aktuelles 1", "Alle 2", "Sport 0", "Lifestyle 1"));
        RecyclerView tiles = main.findViewById(R.id.recyclerView);
        // Picasso hands the loaded tile images over in batches every 200 ms
        assertTrue(await(() -> {
            // Each round advances the main looper by 250 ms, which is longer than one hand-over
            // interval, so at least one batch is delivered per round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ((ImageView) tiles.getChildAt(3).findViewById(R.id.backgroundImage)).getDrawable() != null;
        }));
    }

    @Test
    public void tapOpensTheLibraryFilteredToTheCategory() throws Exception {
        main = signIn(newReader("Hanna", ""));
        openCategories(2);
        assertTrue(tilesAre("Aktuelles 1", "Alle 2", "Sport 0", "Lifestyle 1"));
        // the categories screen locks the drawer; choosing a category unlocks it
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(3).performClick();
        idle();
        // Outside a location only Wohnen & Leben carries Lifestyle, so the filtered library shows
        // just that card.
        assertTrue(await(() -> rows(R.id.grid, R.id.cardview_text1).equals(Arrays.asList("Wohnen & Leben"))));
        assertEquals(AppConstants.MENUITEM_BIBLIOTHEK, main.getToolbar().getTitle().toString());
        assertEquals("Lifestyle", main.getSupportActionBar().getSubtitle().toString());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
    }

    @Test
    public void languageDialogCountsMagazinesPerLanguageAndSetsTheLanguage() throws Exception {
        connectWifi("00:1a:2b:3c:4d:5e"); // Café am Markt
        main = signIn(newReader("Ida", ""));
        // Waits until the reader counts as located, since the four magazines at the café are
        // offered only then.
        assertTrue(awaitLocation(true));
        openCategories(4);
        assertTrue(rows(R.id.recyclerView, R.id.label, R.id.magazineCount).toString(),
                tilesAre("Aktuelles 2", "Alle 4", "Sport 2", "Lifestyle 2"));

        shadowOf(main).clickMenuItem(R.id.language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView languages = dialog.getListView();
        // Deutsch counts the three German magazines, Englisch the one English one, and Alle is
        // their total of 4.
        assertEquals(Arrays.asList("Alle (4)", "Deutsch (3)", "Englisch (1)"),
                Arrays.asList(languages.getItemAtPosition(0), languages.getItemAtPosition(1), languages.getItemAtPosition(2)));
        // Alle at position 0 is checked before any choice is made.
        assertEquals(0, languages.getCheckedItemPosition());
        // Position 2 is Englisch. Choosing it and confirming stores "en" as the magazine language.
        languages.setItemChecked(2, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("en", MyApplication.getMagazineLanguage());
        assertEquals("Englisch", main.getSupportActionBar().getSubtitle().toString());
        // Only Alpine Travel is English. It carries Lifestyle and Sport, so Aktuelles drops to 0
        // and Alle to 1.
        assertTrue(tilesAre("Aktuelles 0", "Alle 1", "Sport 1", "Lifestyle 1"));
    }

    @Test
    public void scrollButtonsBeforeTheTilesAreBuiltDoNothing() throws Exception {
        main = signIn(newReader("Lea", ""));
        // Stores DEVICE_POINTER_SUPPORT as true in the app's preferences before the screen opens.
        // commit writes at once, so the screen built next sees it.
        main.getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE).edit().putBoolean("DEVICE_POINTER_SUPPORT", true).commit();
        MyApplication.setMagazineLanguage("en"); // chosen at a location; outside there is no English issue, so no tiles
        openCategories(2);
        click(main, R.id.scrollBottom);
        click(main, R.id.scrollTop);
        // No tile was ever built, and both taps left it that way without throwing.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount());
    }
}
