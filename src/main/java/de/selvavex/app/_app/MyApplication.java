/*
 * Application object that, at process start, sets up crash reporting, the Realm database, logging,
 * image loading and beacon power saving, and holds shared static state. The constructor stores the
 * instance, so getContext and getSharedPreferences work only once the Application exists. The
 * session cookie set through setCookie is read by the Picasso client on each image request. The
 * static login mode decides whether localization checks and reading tracking are on.
 */
package de.selvavex.app._app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import de.selvavex.app.BuildConfig;
import de.selvavex.app.helper.DeviceInfo;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.event.BreadcrumbBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

import timber.log.Timber;

public class MyApplication extends MultiDexApplication {

	public static String cookie = null;
	/**
	 * Wall-clock milliseconds of the last setCookie call; 0 until a cookie has been set.
	 */
	public static long cookieTimeSet = 0;

	public static void setCookie(String cookie) {
		MyApplication.cookie = cookie;
		cookieTimeSet = System.currentTimeMillis();
    }

	public enum LoginMode {
		FREE_MODE,
		NORMAL_MODE,
		SUPER_MODE,
		KIOSK_MODE
	}

    public static final String FREE_MODE = "freeMode";
    public static final String NORMAL_MODE = "normalMode";
    public static final String SUPER_MODE = "superUserMode";
    public static final String KIOSK_MODE = "kioskMode";

	private BackgroundPowerSaver backgroundPowerSaver;

	private static MyApplication instance;
	/**
	 * Defaults to NORMAL_MODE, so isCheckingLokalization and isTrackingMagazineReading return true
	 * until setLoginMode changes it.
	 */
	private static LoginMode sLoginMode = LoginMode.NORMAL_MODE;

	public static Context getContext(){
		return instance;
	}

	public static SharedPreferences getSharedPreferences() {
		return instance.getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE);
	}

	public MyApplication() {
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Sentry is initialised before the Timber tree is planted because CrashReportingTree sends
		// to Sentry.
		// The DSN comes from the system property sentry.dsn; without it Sentry uses its no-op DSN.
		Sentry.init(System.getProperty("sentry.dsn", "noop://localhost?async=false"),
				new AndroidSentryClientFactory(this));

		Realm.init(this);
		// Realm.init must run before this builder is used. With deleteRealmIfMigrationNeeded, a
		// stored schema that differs from version 1 wipes the local jt.realm file instead of
		// migrating it.
		RealmConfiguration realmConfig = new RealmConfiguration.Builder()
				.name("jt.realm")
				.schemaVersion(1)
				.deleteRealmIfMigrationNeeded()
				.build();

		Realm.setDefaultConfiguration(realmConfig);

		Timber.plant(new CrashReportingTree());
		setUpPicasso();
		backgroundPowerSaver = new BackgroundPowerSaver(this);

	}

	public void setUpPicasso() {
		// The first interceptor attaches only the part of the cookie before the first ';', for
		// example "a=b; Path=/" sends "a=b". Before a session cookie is set, images load without
		// one.
		OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
			Request req = chain.request();
			Request.Builder builder = req.newBuilder();

			if (cookie != null) builder.addHeader("Cookie", cookie.split(";")[0]);

			req = builder.build();
			return chain.proceed(req);
		}).addInterceptor(chain -> {
			Response originalResponse = chain.proceed(chain.request());
			return originalResponse.newBuilder().header("Cache-Control", "max-age=" + 60 * 60 * 24 * 365).build();
		}).build();

		Picasso picasso = new Picasso.Builder(this)
				.downloader(new OkHttp3Downloader(client))
				.loggingEnabled(true)
				.build();
		picasso.setIndicatorsEnabled(false);
		// Picasso accepts the singleton only once and only before any other use, so setUpPicasso
		// must run a single time, as onCreate does.
		Picasso.setSingletonInstance(picasso);
	}

	/**
	 * Tags the Sentry context with the app version ("not found" if the package lookup fails), the
	 * API level, the stored user ID, email and Facebook flag (empty and false when absent) and
	 * device details. A failure is logged through Timber without a throwable, which
	 * CrashReportingTree treats as a breadcrumb, so it cannot loop back into deviceInfo.
	 */
	private void deviceInfo(){
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		PackageInfo pInfo = null;
		try {
			pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version;

		if (pInfo != null) {
			version = pInfo.versionName;
		} else {
			version = "not found";
		}

		SharedPreferences prefs = getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE);
		String ID = prefs.getString("ID", "");
		String EMAIL = prefs.getString("EMAIL", "");
		Boolean FACEBOOK = prefs.getBoolean("FACEBOOK", false);

		try {
			Sentry.getContext().addTag("version", version);
			Sentry.getContext().addTag("api", DeviceInfo.getApiVersion(this));
			Sentry.getContext().addTag("user","ID:" + ID +"\nEMAIL:" + EMAIL +"\nFACEBOOK:"+FACEBOOK);
			Sentry.getContext().addTag("device-info",DeviceInfo.getAllDeviceInfo(this));
		} catch (Exception exception) {
			Timber.e("Sentry beforeCapture: " + exception);
		}
	}

	/**
	 * Sends entries that carry a throwable to Crashlytics and Sentry as exceptions, after
	 * refreshing the Sentry tags; every other entry, at any priority, becomes a Crashlytics log
	 * line and a Sentry breadcrumb. log does not call super, so nothing reaches Logcat; the parent
	 * class supplies only the tag format.
	 */
	private class CrashReportingTree extends MyDebugTree {
		@Override
		protected void log(int priority, String tag, String message, Throwable t) {
			if (t != null) {
				deviceInfo();
				Crashlytics.logException(t);

				Sentry.capture(t);

			} else {
				Crashlytics.log(priority, tag, message);

				Sentry.getContext().recordBreadcrumb(
						new BreadcrumbBuilder().setMessage(message).build()
				);
			}
		}
	}

	public void initGoogleAnalytics() {
	}

	public class MyDebugTree extends Timber.DebugTree {
		@Override
		protected String createStackElementTag(StackTraceElement element) {
			// Tags look like "(Foo.java:42)#bar": the file name, source line and method of the
			// calling frame.
			return String.format("(%s:%s)#%s",
					element.getFileName(),
					element.getLineNumber(),
					element.getMethodName());
		}
	}

	public static boolean isCheckingLokalization() {
        return sLoginMode == LoginMode.NORMAL_MODE || sLoginMode == LoginMode.KIOSK_MODE;
	}

	public static boolean isTrackingMagazineReading() {
        return sLoginMode == LoginMode.NORMAL_MODE || sLoginMode == LoginMode.KIOSK_MODE;
	}

	public static LoginMode getLoginMode() {
		return sLoginMode;
	}

	public static void setLoginMode(LoginMode loginMode) {
		sLoginMode = loginMode;
	}

	public static boolean isIncompleUser() {
		return getSharedPreferences().getBoolean("INCOMPLETE_USER", false);
	}

	/**
	 * True when BENEFITS_ON is set or the user is not marked incomplete; with BENEFITS_ON false,
	 * as BuildConfig sets it, only complete users have benefits.
	 */
	public static boolean hasBenefits() {
		return BuildConfig.BENEFITS_ON || !isIncompleUser();
	}

	/**
	 * Falls back to "all" when no language has been stored.
	 */
	public static String getMagazineLanguage() {
		return getSharedPreferences().getString("SHAREDPREFERENCES_MAGAZINE_LANGUAGE", "all");
	}

	public static void setMagazineLanguage(String magazineLanguage) {
		getSharedPreferences().edit().putString("SHAREDPREFERENCES_MAGAZINE_LANGUAGE", magazineLanguage).apply();
	}
}
