package de.selvavex.app.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Checks and asks for the runtime location permission.
 */
public class PermissionsUtil {

    private static final int REQUEST_CODE_LOCATION = 100;
    private static final String PREF_LOCATION_PERMISSION_ASKED = "LOCATION_PERMISSION_ASKED";

    public interface PermissionCallback {
        void granted();

        void denied();
    }

    /**
     * granted() when fine or coarse location is allowed. Otherwise the system dialog is shown; its
     * answer is seen at the next check (the activity's next onResume). denied() only when Android
     * no longer shows the dialog, because the user chose "Nicht mehr fragen".
     */
    public static void checkLocationPermission(Activity activity, PermissionCallback callback) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback.granted();
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE);
        // Before the first request Android gives no rationale either, so only an earlier request
        // without rationale means "never ask again".
        if (prefs.getBoolean(PREF_LOCATION_PERMISSION_ASKED, false)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            callback.denied();
            return;
        }
        prefs.edit().putBoolean(PREF_LOCATION_PERMISSION_ASKED, true).apply();
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_CODE_LOCATION);
    }
}
