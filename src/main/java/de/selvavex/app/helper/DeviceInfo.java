package de.selvavex.app.helper;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Device details for the Sentry tags that MyApplication sets before a capture.
 */
public class DeviceInfo {

    /**
     * The API level and Android release, e.g. "28 (9)".
     */
    public static String getApiVersion(Context context) {
        return Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";
    }

    /**
     * One line each for maker, model, device, Android version and screen.
     */
    public static String getAllDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "MANUFACTURER:" + Build.MANUFACTURER
                + "\nMODEL:" + Build.MODEL
                + "\nDEVICE:" + Build.DEVICE
                + "\nAPI:" + getApiVersion(context)
                + "\nSCREEN:" + metrics.widthPixels + "x" + metrics.heightPixels + " @" + metrics.densityDpi + "dpi";
    }
}
