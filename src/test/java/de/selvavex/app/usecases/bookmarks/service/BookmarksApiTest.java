/*
 * Checks that one bookmarks request through BookmarksApi leaves its request line in the logs but
 * no trace of its session cookie or its request body. The test gathers messages from a Timber tree
 * and from Robolectric's ShadowLog. It fires a single getMagazine call against the test host and
 * waits for either callback. It then asserts that the combined log text names the endpoint but
 * contains no part of the marker that the cookie and the body share.
 */
package de.selvavex.app.usecases.bookmarks.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.selvavex.app.TestHost;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

import static de.selvavex.app.activities.MainActivityTest.waitFor;
import static org.junit.Assert.*;

/** The Retrofit client of BookmarksApi against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksApiTest {

    @Test
    public void aCallLogsItsLinesButNeitherTheCookieNorTheBodies() throws Exception {
        TestHost.start();
        // A CopyOnWriteArrayList is used because the tree may be called from the HTTP client's
        // worker thread while the test thread builds strings from the list.
        List<String> logged = new CopyOnWriteArrayList<>();
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(message);
            }
        });
        // A one-element array lets the anonymous callbacks set a flag that the method can read,
        // because captured locals must be effectively final.
        boolean[] done = new boolean[1];
        // The cookie and the JSON body both carry "zq8x", so one negative check at the end covers
        // both.
        new BookmarksApi().getBookmarksService().getMagazine("PHPSESSID=zq8xcookie", "readerExists",
                "{\"email\":\"zq8xbody@mail.example\"}", new Callback<Response>() {
                    @Override
                    public void success(Response response, Response raw) {
                        done[0] = true;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure also ends the wait, because only what was logged matters here,
                        // not whether the call succeeded.
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
        // Messages written through android.util.Log end up in ShadowLog rather than in Timber
        // trees, so they are merged in as well.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged.add(item.msg);
        }
        assertTrue(logged.toString(), logged.toString().contains("json_main.php"));
        assertFalse(logged.toString(), logged.toString().contains("zq8x"));
    }
}
