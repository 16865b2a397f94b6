/*
 * Robolectric tests of the bookmark list. Each test signs in a new reader and creates bookmarks
 * and history entries through BookmarksService, as the reader screen would. It then opens the
 * bookmark entry from the drawer and reads the rows of the RecyclerView. The list has a bookmark
 * section and a history section, each newest first. The tests check the empty note, opening the
 * reader at a bookmarked page, delete with snackbar undo, and how bookmarks of publications that
 * are not offered are either removed or, at a location, only hidden. The shared main screen is
 * closed after each test.
 */
package de.selvavex.app.usecases.bookmarks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.selvavex.app.R;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.model.MagazineIssue;
import de.selvavex.app.usecases.bookmarks.service.BookmarksService;
import de.selvavex.app.usecases.reader.ImageDetailActivity;

import static de.selvavex.app.usecases.DrawerScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bookmarks (issue 7, job 1): set as the reader sets them (BookmarksService, Realm replacement), listed from
 * the drawer, synced with the server. Outside every location it offers pubs 102 (Grazer Wochenblatt) and 301
 * (Wohnen &amp; Leben); 201 (Sport am Sonntag) only at locations; the Hotel Schlossberg has no 301.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkFragmentTest {

    private MainActivity main;
    /**
     * Created after sign-in; the tests also query it directly for what is stored.
     */
    private BookmarksService service;

    @After
    public void tearDown() throws Exception {
        endApp();
    }

    /** Signs in and keeps these bookmarks ({pub, page, 1 for history}), oldest first. */
    private void signInWith(int[]... bookmarks) throws Exception {
        main = signIn(newReader("Carla", ""));
        // Polls until the issue list holds publication 301, so the offered issues are loaded
        // before they are looked up.
        assertTrue(await(() -> DataManager.INSTANCE.getMagazineIssueSparseArray().get(301) != null));
        service = new BookmarksService(main, null);
        for (int[] b : bookmarks) {
            MagazineIssue issue = DataManager.INSTANCE.getMagazineIssueSparseArray().get(b[0]);
            if (issue == null) { // read earlier at a location
                // A publication missing from the loaded list gets a locally built issue, so it can
                // still be bookmarked.
                issue = new MagazineIssue(2, b[0], "2024-05-12", 12, "0", "", "Sport am Sonntag", 0L, false, "de", null);
            }
            // A third field of 1 records a history visit at that page; any other value records a
            // bookmark.
            if (b[2] == 1) service.visitMagazine(issue, b[1]);
            else service.bookmarkMagazine(issue, b[1]);
            // Entries are passed oldest first, and the pause between them keeps their order in
            // time; the list is expected to show the last one stored first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(5);
        }
    }

    private RecyclerView list() {
        return main.findViewById(R.id.recyclerView);
    }

    /** The rows' texts, section headers included. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Before the list exists, this returns an empty list, so polling callers keep waiting
        // instead of failing.
        for (int i = 0; list() != null && i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            // Section header rows carry section_text; magazine rows carry magazine_text instead.
            rows.add(((TextView) row.findViewById(row.findViewById(R.id.section_text) != null ? R.id.section_text : R.id.magazine_text)).getText().toString());
        }
        return rows;
    }

    /**
     * Polls through await until the rows match exactly; an empty expected list matches only an
     * empty or absent list.
     */
    private boolean rowsAre(String... expected) {
        return await(() -> rows().equals(Arrays.asList(expected)));
    }

    private View row(String text) {
        return list().getChildAt(rows().indexOf(text));
    }

    private String history(int pub) {
        // History rows show the title followed by " vom " and the stored date of the visit.
        return " vom " + service.getHistoryBookmark(pub).getDate();
    }

    @Test
    public void bookmarksAndHistoryInTwoSectionsNewestFirst() throws Exception {
        // Trace: a bookmark for 102 at page 5, a visit to 102 at page 2, then a bookmark for 301
        // at page 3. So 301 leads the bookmarks, ahead of 102, and the single visit forms the
        // history.
        signInWith(new int[]{102, 5, 0}, new int[]{102, 2, 1}, new int[]{301, 3, 0});
        open(main, AppConstants.MENUITEM_BOOKMARKS);
        assertTrue(rows().toString(), rowsAre("Lesezeichen", "Wohnen & Leben, Seite 3", "Grazer Wochenblatt, Seite 5",
                "Verlauf", "Grazer Wochenblatt" + history(102)));
    }

    @Test
    public void emptyListShowsItsNote() throws Exception {
        signInWith();
        open(main, AppConstants.MENUITEM_BOOKMARKS);
        assertTrue(main.findViewById(R.id.empty_view).isShown());
        // No rows at all, not even section headers.
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void tapOpensTheReaderAtTheBookmarkedPage() throws Exception {
        signInWith(new int[]{102, 5, 0});
        open(main, AppConstants.MENUITEM_BOOKMARKS);
        assertTrue(rowsAre("Lesezeichen", "Grazer Wochenblatt, Seite 5"));
        row("Grazer Wochenblatt, Seite 5").performClick();
        Intent reader = started(main, ImageDetailActivity.class);
        // The tap starts the reader with the publication id and the type "Bookmark".
        assertEquals(102, reader.getIntExtra(ImageDetailActivity.EXTRA_PUBID, -1));
        assertEquals("Bookmark", reader.getStringExtra(ImageDetailActivity.EXTRA_BOOKMARK_TYPE));
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, reader).setup().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Pager items count from zero, so page 5 is item 4.
        assertEquals(4, ((ViewPager) detail.findViewById(R.id.image_detail_pager)).getCurrentItem());
    }

    @Test
    public void deleteThenUndo() throws Exception {
        signInWith(new int[]{301, 3, 1}, new int[]{102, 5, 0});
        open(main, AppConstants.MENUITEM_BOOKMARKS);
        assertTrue(rowsAre("Lesezeichen", "Grazer Wochenblatt, Seite 5", "Verlauf", "Wohnen & Leben" + history(301)));

        // Deleting the only bookmark also removes the bookmark section header.
        row("Grazer Wochenblatt, Seite 5").findViewById(R.id.delete_bookmark).performClick();
        assertTrue(rows().toString(), rowsAre("Verlauf", "Wohnen & Leben" + history(301)));
        // The bookmark is removed from the store at once, not only from the list.
        assertNull(service.getUserBookmark(102));
        View content = main.findViewById(android.R.id.content);
        assertEquals("Lesezeichen wurde gelöscht.", ((TextView) content.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        TextView undo = content.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Rückgängig", undo.getText().toString());
        // Undo brings back both the row and the stored page 5.
        undo.performClick();
        assertTrue(rowsAre("Lesezeichen", "Grazer Wochenblatt, Seite 5", "Verlauf", "Wohnen & Leben" + history(301)));
        assertEquals(5, service.getUserBookmark(102).getPage());

        // Deleting the only history entry removes the history section the same way, with its own
        // snackbar text.
        row("Wohnen & Leben" + history(301)).findViewById(R.id.delete_bookmark).performClick();
        assertTrue(rowsAre("Lesezeichen", "Grazer Wochenblatt, Seite 5"));
        assertEquals("Verlauf wurde gelöscht.", ((TextView) content.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void bookmarksOfPublicationsNoLongerOfferedAreRemoved() throws Exception {
        // Publication 201 is not offered outside a location, so syncing the list deletes its
        // bookmark from the store.
        signInWith(new int[]{201, 4, 0}, new int[]{102, 5, 0});
        open(main, AppConstants.MENUITEM_BOOKMARKS);
        assertTrue(rows().toString(), rowsAre("Lesezeichen", "Grazer Wochenblatt, Seite 5"));
        assertNull(service.getUserBookmark(201));
    }

    @Test
    public void atALocationBookmarksOfPublicationsNotOfferedThereAreOnlyHidden() throws Exception {
        // The wifi must be set before sign-in so that the app finds the location.
        connectWifi("0a:00:27:00:00:01"); // Hotel Schlossberg
        signInWith(new int[]{301, 3, 0}, new int[]{102, 5, 0});
        open(main, AppConstants.MENUITEM_BOOKMARKS);
        // Runs the clock until the app is at the location, choosing the first location offered.
        assertTrue(awaitLocation(true));
        assertTrue(rows().toString(), rowsAre("Lesezeichen", "Grazer Wochenblatt, Seite 5"));
        // Publication 301 is not offered at this location, so its bookmark is kept but flagged
        // hidden rather than deleted.
        assertTrue(service.getUserBookmark(301).isHidden());
        // away from the hotel (location off meanwhile), back to the app: the list syncs again and shows it
        mainController.pause().stop();
        connectWifi("00:99:99:99:99:99");
        ShadowLocationManager location = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        mainController.restart().resume();
        assertTrue(awaitLocation(false));
        // The hidden bookmark shows again; it comes last because it is older than the one for 102.
        assertTrue(rows().toString(), rowsAre("Lesezeichen", "Grazer Wochenblatt, Seite 5", "Wohnen & Leben, Seite 3"));
    }

    @Test
    public void deletingTheLastBookmarkLeavesOnlyTheNote() throws Exception {
        signInWith(new int[]{102, 5, 0});
        open(main, AppConstants.MENUITEM_BOOKMARKS);
        assertTrue(rowsAre("Lesezeichen", "Grazer Wochenblatt, Seite 5"));
        // Deleting the last bookmark removes its header too, and the list is left with only the
        // empty note.
        row("Grazer Wochenblatt, Seite 5").findViewById(R.id.delete_bookmark).performClick();
        assertTrue(rows().toString(), rowsAre());
        assertTrue(main.findViewById(R.id.empty_view).isShown());
    }
}
