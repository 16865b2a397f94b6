/*
 * Exercises the library grid of MainActivity using helpers from MainActivityTest. signIn returns
 * an ActivityController, newReader creates a fresh account, waitFor polls a condition, gridNames
 * lists the shown cards, and text reads a label. The tests cover filtering by category, location,
 * language and search, plus favourites kept on the server and read back through stored(email),
 * pull-to-refresh, and the hotspot bar text. The action bar subtitle reports the active filter,
 * for example "Top-Titel" by default and "Top-Titel (Englisch)" after the language dialog.
 */
package de.selvavex.app.usecases.magazineOverview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import de.norlevex.locationlibrary.model.MyLocation;
import de.selvavex.app.R;
import de.selvavex.app.activities.MainActivity;

import static de.selvavex.app.activities.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The library (issue 6, job 3, and the hotspot bar of job 1) after sign-in, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MagazineOverviewFragmentTest {

    @Test
    public void categoryFromTheCategoriesScreenThenBackToTheDefault() throws Exception {
        MainActivity main = signIn(newReader(), null).get();
        openDrawerEntry(main, "Kategorien");
        ViewGroup categories = main.findViewById(R.id.recyclerView);
        View[] lifestyle = new View[1];
        // As a user would, tap only once the tile shows with its count: the categories and the issues have both arrived.
        waitFor(() -> {
            // Scans the laid-out tiles on every round. lifestyle[0] stays null until one tile
            // reads Lifestyle with the count 1.
            for (int i = 0; i < categories.getChildCount(); i++) {
                if (text(categories.getChildAt(i), R.id.label).equals("Lifestyle") && text(categories.getChildAt(i), R.id.magazineCount).equals("1")) {
                    lifestyle[0] = categories.getChildAt(i);
                }
            }
            return lifestyle[0] != null;
        });
        lifestyle[0].performClick();
        // The grid narrows to the single Lifestyle magazine.
        waitFor(() -> gridNames(main).equals(Arrays.asList("Wohnen & Leben")));
        assertEquals("Lifestyle", main.getSupportActionBar().getSubtitle().toString());
        // Back leaves the category filter and returns to the default grid, which shows Grazer
        // Wochenblatt under the subtitle Top-Titel.
        main.onBackPressed();
        waitFor(() -> gridNames(main).equals(Arrays.asList("Grazer Wochenblatt")));
        assertEquals("Top-Titel", main.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void inALocationItsIssuesShowAndTheLanguageDialogFiltersThem() throws Exception {
        MainActivity main = signIn(newReader(), "4711").get();
        enterLocation(main);
        // Once the location is entered, the grid lists its three issues and the hotspot bar names
        // the place.
        waitFor(() -> gridNames(main).equals(Arrays.asList("Grazer Wochenblatt", "Sport am Sonntag", "World Review")));
        assertEquals("Sie befinden sich am Standort", text(main.getWindow().getDecorView(), R.id.magazine_overview_popup_hotspot_text));
        assertEquals("Hotel Schlossberg", text(main.getWindow().getDecorView(), R.id.magazine_overview_popup_hotspot_name));
        shadowOf(main).clickMenuItem(R.id.magazineoverview_menu_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView languages = dialog.getListView();
        // Checks only the item that reads "Englisch (1)" and unchecks every other one, so the
        // result depends neither on item order nor on what was checked before.
        for (int i = 0; i < languages.getCount(); i++) {
            languages.setItemChecked(i, languages.getItemAtPosition(i).equals("Englisch (1)"));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // World Review is the only English issue at that location.
        waitFor(() -> gridNames(main).equals(Arrays.asList("World Review")));
        assertEquals("Top-Titel (Englisch)", main.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void hotspotBarTellsTheModeOfReadersWhoAreNotLocated() throws Exception {
        // The free account shows the mode text "Probelesen", while the super account is shown as
        // located at "Verteilung".
        ActivityController<MainActivity> free = signIn("free.user@mail.example", null);
        assertEquals("Sie sind im Modus", text(free.get().getWindow().getDecorView(), R.id.magazine_overview_popup_hotspot_text));
        assertEquals("Probelesen", text(free.get().getWindow().getDecorView(), R.id.magazine_overview_popup_hotspot_name));
        // The first activity goes through pause, stop and destroy before the second sign-in builds
        // a new one.
        free.pause().stop().destroy();
        View bar = signIn("super.user@mail.example", null).get().getWindow().getDecorView();
        assertEquals("Sie befinden sich am Standort", text(bar, R.id.magazine_overview_popup_hotspot_text));
        assertEquals("Verteilung", text(bar, R.id.magazine_overview_popup_hotspot_name));
    }

    @Test
    public void searchFindsByNameInAllIssuesAndClosingRestoresTheCategory() throws Exception {
        MainActivity main = signIn(newReader(), null).get();
        SearchView search = (SearchView) main.getToolbar().getMenu().findItem(R.id.action_search).getActionView();
        // The search ignores case, so "WOHNEN" finds Wohnen & Leben. It also looks beyond the
        // default category, which shows only Grazer Wochenblatt.
        search.setQuery("WOHNEN", false);
        waitFor(() -> gridNames(main).equals(Arrays.asList("Wohnen & Leben")));
        // An empty query brings back the default grid.
        search.setQuery("", false);
        waitFor(() -> gridNames(main).equals(Arrays.asList("Grazer Wochenblatt")));
    }

    @Test
    public void favouritesViewShowsTheFavouritesOfAllCategoriesWithoutFilters() throws Exception {
        String email = newReader();
        // The calls are nested: the result of the readerLogin call becomes the first argument of
        // the magazineAddFavorite call, which stores magazine 3 as a favourite before the app
        // signs in.
        server(server(null, "readerLogin", login(email)), "magazineAddFavorite", "{\"id_magazine\":\"3\"}");
        MainActivity main = signIn(email, null).get();
        openDrawerEntry(main, "Favoriten");
        // Magazine 3 is Wohnen & Leben. It shows here although the default category does not
        // include it.
        assertEquals(Arrays.asList("Wohnen & Leben"), gridNames(main));
        Menu menu = main.getToolbar().getMenu();
        // In the favourites view, the search, category and language menu items are all hidden.
        for (int id : new int[]{R.id.action_search, R.id.magazineoverview_menu_category, R.id.magazineoverview_menu_language}) {
            assertFalse(menu.findItem(id).isVisible());
        }
    }

    @Test
    public void longPressTogglesTheFavouriteOnTheServer() throws Exception {
        String email = newReader();
        MainActivity main = signIn(email, null).get();
        View card = ((ViewGroup) main.findViewById(R.id.grid)).getChildAt(0);
        // The first card's favourite mark starts hidden for a new reader.
        assertFalse(card.findViewById(R.id.favourite).isShown());
        // Two long presses: the first stores ["1"] and shows the mark, the second empties the list
        // and hides it. expected.contains("1") gives the visibility expected in each round.
        for (String expected : new String[]{"[\"1\"]", "[]"}) {
            card.performLongClick();
            waitFor(() -> String.valueOf(stored(email).get("favorites")).equals(expected)
                    && card.findViewById(R.id.favourite).isShown() == expected.contains("1"));
        }
        // Only the latest toast is read, which is the one from the second press, the removal.
        assertEquals("Magazin aus den Favoriten entfernt.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshShowsWhatChangedOnTheServer() throws Exception {
        String email = newReader();
        MainActivity main = signIn(email, null).get();
        // The favourite is added on the server after sign-in, so the grid shown does not have it
        // until a refresh.
        server(server(null, "readerLogin", login(email)), "magazineAddFavorite", "{\"id_magazine\":\"1\"}");
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reflection calls
        // onRefresh directly, as a pull gesture would, without simulating touches.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_container))).onRefresh();
        // The mark on the first card appears once the refresh has re-read the favourites.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.grid)).getChildAt(0).findViewById(R.id.favourite).isShown());
    }

    @Test
    public void enteringTheSameLocationAgainDoesNotReload() throws Exception {
        MainActivity main = signIn(newReader(), null).get();
        int toasts = ShadowToast.shownToastCount();
        for (int enter = 0; enter < 2; enter++) {
            MyLocation location = new MyLocation();
            location.setIdLocation(1000); // no magazines there: each (re)load ends in a toast that says so
            // sendBroadcastSync delivers on this thread before it returns, so both enters are
            // handled before the leave is sent.
            LocalBroadcastManager.getInstance(main).sendBroadcastSync(
                    new Intent("LOCATION_ACTION_ENTER").putExtra("LOCATION_ACTION_ENTER_LOCATION", location));
        }
        // Leaving the location brings back the default grid.
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent("LOCATION_ACTION_LEAVE"));
        waitFor(() -> gridNames(main).equals(Collections.singletonList("Grazer Wochenblatt")));
        // Exactly one more toast shows that the second enter of the same location 1000 did not
        // load again.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
