package de.selvavex.app.helper;

import android.content.Context;

public class ViewUtils {

    /**
     * Converts density-independent pixels to pixels of this screen, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
