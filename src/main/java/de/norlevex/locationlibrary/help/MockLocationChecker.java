/*
 * Helpers for detecting mock locations and prompting the user to turn them off. isFromMockLocation
 * judges a single fix: on newer releases it uses the location's own mock flag, and on older ones
 * it uses the global allow-mock setting, which isMockSettingsON also reads.
 * areThereMockPermissionApps scans installed packages for other apps requesting the mock-location
 * permission. displayPromptForDisablingMockLocations shows a dialog that opens developer options.
 */
package de.norlevex.locationlibrary.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MockLocationChecker {

    public static boolean isFromMockLocation(Context context, Location location) {

        boolean isMock;

        // JELLY_BEAN_MR2 is API 18, where isFromMockProvider exists; before that, a location
        // counts as mock whenever mocking is allowed at all, whatever its actual source.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isMock = location.isFromMockProvider();
        }else {
            // Any setting value other than "0" counts as mocking allowed.
            isMock = !Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
        }
        return isMock;
    }

    public static boolean isMockSettingsON(Context context) {
        // returns true if mock location enabled, false if not enabled.
        if (Settings.Secure.getString(context.getContentResolver(), 
            Settings.Secure.ALLOW_MOCK_LOCATION).equals("0"))  
            return false;
        else
            return true;
    }    
    
    /**
     * Works in two passes: the first filters installed packages by their system flag, and the
     * second asks the package manager for the requested permissions of each remaining package.
     */
    public static List<ApplicationInfo> areThereMockPermissionApps(Context context) {

        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = context.getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        List<ApplicationInfo> mockPackages = new ArrayList<>();

        List<ApplicationInfo> tmp = new ArrayList<>();

        for (ApplicationInfo applicationInfo : packages) {
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                tmp.add(applicationInfo);
            }
        }

        for (ApplicationInfo applicationInfo : tmp)
            try {
                // NameNotFoundException can occur if a package disappears between the two calls;
                // it is logged and the scan continues with the next package.
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        // The calling app itself is excluded; a package is added once for each
                        // matching entry in its requested-permission list.
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            mockPackages.add(applicationInfo);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Timber.e("Got exception " + e.getLocalizedMessage());
            }
        return mockPackages;
    }

    public static void showAlertView(final Activity activity) {
        List<ApplicationInfo> packages;
        packages = areThereMockPermissionApps(activity);
        String uses = "";
        for (ApplicationInfo info : packages) {
            uses += "\nName: " + info.packageName;
        }
        boolean isMockSettingsON = isMockSettingsON(activity);
    }

    public static void displayPromptForDisablingMockLocations(final Activity activity)
    {
        // The dialog text is fixed here rather than read from resources; the positive button opens
        // the system developer settings, and the negative button only cancels.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Bitte entferne in den Entwickleroptionen den Hacken bei Pseudo/Simulierte Standorte um richtig lokalisiert werden zu können. Starte die App gegebenenfalls neu.")
                .setTitle("Pseudostandort")
                .setPositiveButton("Entwickleroptionen", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The dialog is dismissed after the settings screen is launched, so it is
                        // gone when the user returns.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener(){

                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });

        AlertDialog  dialog = builder.create();
        dialog.show();
    }
}
