package de.selvavex.app.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in the app the system picks for it (usually the browser).
 */
public class UrlLoader {

    public static void loadURL(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }
}
