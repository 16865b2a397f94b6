/*
 * Checks that the shared Picasso instance set up by MyApplication loads a thumbnail from the
 * replacement server while no session cookie is set, expecting a bitmap 120 pixels wide.
 */
package de.selvavex.app._app;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

import de.selvavex.app.TestHost;

import static org.junit.Assert.*;

/** The shared image loader that MyApplication sets up. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void imagesLoadBeforeASessionCookieIsSet() throws Exception {
        TestHost.start();
        // Cleared after the server is up, so the load runs with no cookie.
        MyApplication.cookie = null;
        // Picasso's get() refuses the main thread
        Bitmap cover = Executors.newSingleThreadExecutor().submit(
                () -> Picasso.get().load(AppConfig.IMAGE_URL_THUMB + "id_mag_pub=102&page=1&version=1").get()).get();
        assertEquals(120, cover.getWidth());
    }
}
