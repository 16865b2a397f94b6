/*
 * Robolectric tests that drive the magazine reader from the main screen. Each test signs in and
 * opens an issue through open, which taps the issue in the library grid and builds the reader from
 * the Intent the main screen started. The helpers below then reach into the reader's pager,
 * gallery, page fragments, dialogs and toasts. They feed it touches, clicks and local broadcasts,
 * idling the main looper where an action posts work. Effects on the server, such as favourites and
 * reading records, are read back through stored.
 */
package de.selvavex.app.usecases.reader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.selvavex.app.R;
import de.selvavex.app.activities.LoginActivity;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.usecases.reader.util.TouchImageView;

import static de.selvavex.app.activities.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Opening a magazine and the reader (issue 6, jobs 4 and 5) after sign-in, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    @Test
    public void openingAMagazineShowsItsNewestIssueThumbnailThenFullPage() throws Exception {
        ImageDetailActivity reader = open(signIn(newReader(), null), "Grazer Wochenblatt").get();
        Intent intent = reader.getIntent();
        // The reader gets its publication and page count through these extras; the default 0 makes
        // a missing extra fail the assertion instead of passing silently.
        assertEquals(102, intent.getIntExtra(ImageDetailActivity.EXTRA_PUBID, 0));
        assertEquals(10, intent.getIntExtra(ImageDetailActivity.EXTRA_PAGEMAX, 0));
        assertTrue(intent.getBooleanExtra(ImageDetailActivity.EXTRA_SAMPLE, false)); // outside a location: a sample
        View page = page(reader, 0);
        // The full page counts as loaded once its bitmap is 600 pixels wide, the width of the page
        // JPEG that BackendServer returns for file_page.php; the thumbnail JPEG from file.php is
        // only 120 wide.
        waitFor(() -> width(page.findViewById(R.id.imageView)) == 600);
        // After the full page is in, the thumbnail view must hold no drawable any more.
        assertNull(((ImageView) page.findViewById(R.id.imageView_thumb)).getDrawable());
    }

    @Test
    public void pagingBySwipeAndGalleryZoomingAndPanning() throws Exception {
        ActivityController<MainActivity> main = signIn(newReader(), null);
        // as LoginActivity keeps it from a start with pointer support: page, gallery and zoom controls show
        main.get().getSharedPreferences("de.norlevex.selvavex", 0).edit().putBoolean("DEVICE_POINTER_SUPPORT", true).commit();
        ImageDetailActivity reader = open(main, "Grazer Wochenblatt").get();
        Gallery gallery = reader.findViewById(R.id.image_detail_gallery);
        // One swipe moves the pager from index 0 to 1, and the gallery must follow it to the same
        // position.
        swipeToNext(reader);
        assertEquals(1, pager(reader).getCurrentItem());
        assertEquals(1, gallery.getSelectedItemPosition());
        // Clicking gallery item 5 must move the pager to the same index.
        gallery.performItemClick(null, 5, 5);
        assertEquals(5, pager(reader).getCurrentItem());
        // From 5, ten on would be 15, which lies past index 9, the last of the ten pages.
        click(reader, R.id.galleryForward);
        assertEquals(9, gallery.getSelectedItemPosition()); // ten on, but not past the last page
        TouchImageView image = page(reader, 5).findViewById(R.id.imageView);
        waitFor(() -> width(image) == 600);
        click(reader, R.id.zoomInArea);
        // The tolerance of 0.001 absorbs float rounding in the zoom value.
        assertEquals(2.375f, image.getCurrentZoom(), 0.001f);
        // While zoomed, the zoom navigation shows and the page navigation is hidden; zooming out
        // to 1 brings the page navigation back.
        assertTrue(reader.findViewById(R.id.zoomNav).isShown());
        assertFalse(reader.findViewById(R.id.pageNav).isShown());
        float x = image.getScrollPosition().x;
        // The scroll position is read before the click, so panning right must leave a strictly
        // larger x.
        click(reader, R.id.navAreaMiddleRight);
        assertTrue(image.getScrollPosition().x > x);
        click(reader, R.id.zoomOutArea);
        assertEquals(1f, image.getCurrentZoom(), 0.001f);
        assertTrue(reader.findViewById(R.id.pageNav).isShown());
    }

    @Test
    public void bookmarkNewJumpRemoveAndHistoryOnTheNextOpening() throws Exception {
        ActivityController<ImageDetailActivity> first = open(signIn(newReader(), null), "Grazer Wochenblatt");
        ImageDetailActivity reader = first.get();
        // Index 3 is where the bookmark goes, and the jump from index 0 must bring the pager back
        // to 3.
        pager(reader).setCurrentItem(3);
        bookmarkMenu(reader, "Neues Lesezeichen setzen");
        assertEquals("Lesezeichen gesetzt.", ShadowToast.getTextOfLatestToast());
        pager(reader).setCurrentItem(0);
        bookmarkMenu(reader, "Zum Lesezeichen springen");
        assertEquals(3, pager(reader).getCurrentItem());
        bookmarkMenu(reader, "Lesezeichen entfernen");
        assertEquals("Lesezeichen entfernt.", ShadowToast.getTextOfLatestToast());
        // a long press in the gallery sets a bookmark there, a second one on its page removes it
        Gallery gallery = reader.findViewById(R.id.image_detail_gallery);
        for (String toast : new String[]{"Lesezeichen gesetzt.", "Lesezeichen entfernt."}) {
            // The listener is called directly with a null view, so the check depends only on the
            // position 6 and not on laid-out gallery children.
            gallery.getOnItemLongClickListener().onItemLongClick(gallery, null, 6, 6);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        // The first reader is fully torn down before a second one is built from the very same
        // Intent, so the offer to read on can only come from what the first one left behind.
        first.pause().stop().destroy();
        // the history keeps page 4: the next opening offers to read on there
        ImageDetailActivity again = Robolectric.buildActivity(ImageDetailActivity.class, reader.getIntent()).setup().get();
        assertEquals("Möchten Sie dort weiterlesen, wo Sie aufgehört haben?", text(dialogView(), android.R.id.message));
        // Answering yes must put the new reader on index 3.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, pager(again).getCurrentItem());
    }

    @Test
    public void favouriteInTheReaderTogglesOnTheServer() throws Exception {
        String email = newReader();
        ImageDetailActivity reader = open(signIn(email, null), "Grazer Wochenblatt").get();
        // Two rounds: the first click must leave the server's favourites as ["1"] and mark
        // publication 102 favourite in DataManager, the second must clear both. The server keeps
        // favourites as magazine ids, and expected.contains("1") turns the expected list into the
        // flag.
        for (String expected : new String[]{"[\"1\"]", "[]"}) {
            shadowOf(reader).clickMenuItem(R.id.action_fav);
            waitFor(() -> String.valueOf(stored(email).get("favorites")).equals(expected)
                    && DataManager.INSTANCE.getMagazineIssueSparseArray().get(102).isFavorite() == expected.contains("1"));
        }
    }

    @Test
    public void guestGetsTheBenefitsDialogForFavouriteAndBookmark() throws Exception {
        // A null email signs in without an account; both menu items must then show the dialog
        // titled BENEFITS. Each dialog is dismissed before the next click.
        ImageDetailActivity reader = open(signIn(null, null), "Grazer Wochenblatt").get();
        for (int item : new int[]{R.id.action_fav, R.id.action_bookmark}) {
            shadowOf(reader).clickMenuItem(item);
            assertEquals(BENEFITS, shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void endOfASampleAsksToGoToALocationAndFreeReadersToRegister() throws Exception {
        ActivityController<MainActivity> main = signIn(newReader(), null);
        ImageDetailActivity reader = open(main, "Grazer Wochenblatt").get();
        // The latest dialog from before the broadcast is kept to prove that the broadcast opens no
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        // sendBroadcastSync delivers to the registered receivers before it returns, so the check
        // right after needs no looper idling.
        LocalBroadcastManager.getInstance(reader).sendBroadcastSync(new Intent("LOCATION_ACTION_LEAVE"));
        assertEquals(before, ShadowDialog.getLatestDialog()); // a sample reads on
        // Index 9 is the last of the ten pages; a swipe past it brings the end-of-sample dialog,
        // whose positive button reads Zurück for a newly created reader.
        pager(reader).setCurrentItem(9);
        swipeToNext(reader);
        assertEquals("Zurück", text(dialogView(), android.R.id.button1));
        // The first reader logs out so that the preset free account can sign in; for that account
        // the same dialog offers registration instead.
        main.get().requestLogout(LoginActivity.MODE.NONE);
        reader = open(signIn("free.user@mail.example", null), "Grazer Wochenblatt").get();
        pager(reader).setCurrentItem(9);
        swipeToNext(reader);
        assertEquals("Registrieren", text(dialogView(), android.R.id.button1));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Answering Registrieren must start LoginActivity in REGISTER mode.
        assertEquals(LoginActivity.MODE.REGISTER, next(reader, LoginActivity.class).getSerializableExtra(LoginActivity.EXTRA_MODE));
    }

    @Test
    public void leavingTheLocationStopsReadingAnIssueOfTheLocation() throws Exception {
        ActivityController<MainActivity> main = signIn(newReader(), "4711");
        enterLocation(main.get());
        ImageDetailActivity reader = open(main, "Sport am Sonntag").get();
        // Inside the location the opened issue is no sample; the default true makes a missing
        // extra fail.
        assertFalse(reader.getIntent().getBooleanExtra(ImageDetailActivity.EXTRA_SAMPLE, true));
        // Swiping on from index 11 must open no dialog here, unlike the sample case, where the end
        // of the issue asks to go on.
        pager(reader).setCurrentItem(11);
        Dialog before = ShadowDialog.getLatestDialog();
        swipeToNext(reader);
        assertEquals(before, ShadowDialog.getLatestDialog()); // no end-of-issue dialog in the location
        LocalBroadcastManager.getInstance(reader).sendBroadcastSync(new Intent("LOCATION_ACTION_LEAVE"));
        assertEquals("Sie haben den Standort verlassen.", text(dialogView(), android.R.id.message));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void pauseSendsTheReadingRecordWithItsPages() throws Exception {
        String email = newReader();
        ActivityController<ImageDetailActivity> reader = open(signIn(email, null), "Grazer Wochenblatt");
        // Each sleep of just over a second makes read_ending strictly later than read_beginning.
        // The server parses these times as yyyy-MM-dd HH:mm:ss, which resolves only to whole
        // seconds.
        Thread.sleep(1100);
        pager(reader.get()).setCurrentItem(1);
        Thread.sleep(1100);
        // Pausing and stopping the reader makes it send the reading record; the next line waits
        // until the server has stored reads.
        reader.pause().stop();
        waitFor(() -> stored(email).has("reads"));
        JsonObject read = stored(email).getAsJsonArray("reads").get(0).getAsJsonObject();
        assertEquals("102", read.get("id_magazine_publication").getAsString());
        assertEquals(stored(email).get("id").getAsString(), read.get("id_reader").getAsString());
        // The times are compared as strings, which orders them correctly because the fixed-width
        // form yyyy-MM-dd HH:mm:ss sorts like the time itself.
        assertTrue(read.get("read_ending").getAsString().compareTo(read.get("read_beginning").getAsString()) > 0);
        String pages = read.get("pages").toString();
        // Pages are recorded 1-based: the indices 0 and 1 visited here must appear as "1" and "2".
        assertTrue(pages, pages.contains("\"page\":\"1\"") && pages.contains("\"page\":\"2\""));
    }

    /** Taps the issue in the library grid and starts, on top of the main screen, the reader it asks for. */
    static ActivityController<ImageDetailActivity> open(ActivityController<MainActivity> main, String name) throws InterruptedException {
        // The child is chosen by the name's index in gridNames, so the grid's children and that
        // list must be in the same order.
        waitFor(() -> gridNames(main.get()).contains(name));
        ((ViewGroup) main.get().findViewById(R.id.grid)).getChildAt(gridNames(main.get()).indexOf(name)).performClick();
        Intent intent = next(main.get(), ImageDetailActivity.class);
        // The main screen is paused before the reader is set up and stopped after it, the order
        // Android uses when one activity starts another on top.
        main.pause();
        ActivityController<ImageDetailActivity> reader = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup();
        main.stop();
        return reader;
    }

    static ViewPager pager(ImageDetailActivity reader) {
        return reader.findViewById(R.id.image_detail_pager);
    }

    /** The view of the fragment of this page (0-based). */
    static View page(ImageDetailActivity reader, int page) {
        for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
            // The comma keeps page 1 from matching a fragment for page 11: ",11" does not end with
            // ",1". A page whose fragment is not attached ends in the AssertionError below.
            if (f.getArguments().getString("extra_image_data").endsWith("," + page)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + page);
    }

    static int width(ImageView image) {
        // Gives 0 while the view holds no bitmap yet, so a waitFor condition on the width stays
        // false until the image is decoded.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** A finger drag from right to left across most of the pager. */
    static void swipeToNext(ImageDetailActivity reader) {
        ViewPager pager = pager(reader);
        // Starts at 80% of the width and moves left in ten steps of 6%, 10 ms apart, to 20%; on a
        // 600-wide pager that is 480 to 120. The finger lifts at 20% after 110 ms, a 60% drag
        // quick enough to turn one page.
        float y = pager.getHeight() / 2f, w = pager.getWidth();
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0.8f * w, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, (0.8f - 0.06f * i) * w, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0.2f * w, y, 0));
        later(1000);
    }

    static void click(ImageDetailActivity reader, int id) {
        reader.findViewById(id).performClick();
        // Runs the tasks the click posted on the main looper, so the caller's assertions see their
        // effect.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the bookmark menu of the toolbar and picks this entry. */
    static void bookmarkMenu(ImageDetailActivity reader, String entry) {
        shadowOf(reader).clickMenuItem(R.id.action_bookmark);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are matched by their label; if none matches, nothing is clicked and the
            // dialog stays open.
            if (items.getItemAtPosition(i).toString().equals(entry)) {
                items.performItemClick(null, i, i);
            }
        }
    }

    /** The content of the dialog shown last, which must be showing. */
    static View dialogView() {
        // A dialog that has already been dismissed fails here instead of being inspected.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the looper lets the button's handler and anything it posts finish before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }
}
