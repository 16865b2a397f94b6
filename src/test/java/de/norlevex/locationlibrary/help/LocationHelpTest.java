/*
 * Robolectric tests of two library helpers: LogCatSender's mail intent, and MockLocationChecker's
 * reading of the mock-location setting and its search for installed apps that request the mock
 * location permission.
 */
package de.norlevex.locationlibrary.help;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.norlevex.locationlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's helpers: the log mail and the mock location checks. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelpTest {

    @Test
    public void logIsOfferedByMailOrTheUserIsToldThereIsNoMailApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogCatSender.sendLogcatperEmail(activity, "Café am Markt");
        // The helper starts a chooser whose title and wrapped ACTION_SENDTO intent carry the mail
        // address, the subject and a body.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.send_email_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:logcat@support.example", mail.getDataString());
        // The subject is built from the name passed in.
        assertEquals("LogCat from Café am Markt", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.hasExtra(Intent.EXTRA_TEXT));

        // With activity checking on, a start that no installed app can handle fails, so the helper
        // falls back to a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        LogCatSender.sendLogcatperEmail(activity, "Café am Markt");
        assertEquals(activity.getString(R.string.no_mail_clients), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mockChecksFindTheSettingAndOtherAppsThatMayMock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The setting is read from Settings.Secure as the string 0 or 1.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        assertFalse(MockLocationChecker.isMockSettingsON(activity));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        assertTrue(MockLocationChecker.isMockSettingsON(activity));

        // Four packages: a user app with the permission, a user app without it, a system app with
        // it, and the test's own package with it; only the first is expected.
        install("com.example.fakegps", 0, "android.permission.ACCESS_MOCK_LOCATION");
        install("com.example.reader", 0, "android.permission.INTERNET");
        install("com.example.systemgps", ApplicationInfo.FLAG_SYSTEM, "android.permission.ACCESS_MOCK_LOCATION");
        install(activity.getPackageName(), 0, "android.permission.ACCESS_MOCK_LOCATION");
        List<String> found = new ArrayList<>();
        for (ApplicationInfo info : MockLocationChecker.areThereMockPermissionApps(activity)) found.add(info.packageName);
        // Comparing the string form checks both the content and that exactly one package is found.
        assertEquals("[com.example.fakegps]", found.toString());
    }

    /**
     * Registers a package with one requested permission and the given flags in the shadow package
     * manager.
     */
    private static void install(String packageName, int flags, String permission) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.requestedPermissions = new String[]{permission};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
