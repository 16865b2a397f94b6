/*
 * Process-wide configuration held in static fields, most of them mutable. The server URLs are
 * built by plain concatenation from BuildConfig.SERVER_ADRESS when the class initializes, so the
 * base must end with '/'. Reassigning GENERAL_SERVER_URL afterwards leaves SERVER_URL, the image
 * URLs and LOKALIZATION_ENDPOINT unchanged. initforDebug overwrites several flags and affects only
 * code that reads them after it runs.
 */
package de.selvavex.app._app;

import de.selvavex.app.BuildConfig;
import de.selvavex.app.controller.ImageManager;

public class AppConfig {

	public static final String freeUserLogin = "free.user@mail.example";
	public static final String freeUserPassword = "YOUR_FREE_USER_PASSWORD";

	public static ImageManager.saveType SAVE_TYPE = ImageManager.saveType.INTERNAL;

	public static String BEACON_UUID = "20CAE8A0-A9CF-11E3-A5E2-0800200C9A66";

	public static String GENERAL_SERVER_URL = BuildConfig.SERVER_ADRESS;
	public static String SERVER_URL = GENERAL_SERVER_URL + "json_main.php";
	public static String IMAGE_URL_THUMB = GENERAL_SERVER_URL + "file.php?";
	public static String IMAGE_URL = GENERAL_SERVER_URL + "file_page.php?";
	public static String LOKALIZATION_ENDPOINT = GENERAL_SERVER_URL +
			"localization.php";

	public static String REGISTERED_VERSION = "6";
	public static String FREE_VERSION = "currentVersion";

	public static Boolean Log = false;
	public static Boolean DATA_ENCRYPTION = true;

	public static Boolean SAVE_IMAGES_ENCRYPTED = true;

	public static final int OFFSCREENPAGELIMIT = 1;

	public static Boolean WIFI_GEOFENCING = true;
	public static Boolean GPS_GEOFENCING = true;
	public static Boolean BEACON_GEOFENCING = true;
	public static Boolean SHOW_TESTHOTSPOTS = false;
	public static Boolean ACCEPT_MOCK_LOCATIONS = false;

	public static Boolean TRACKING = true;

	public static final int MAXPIXELPERSIDE = 2048;
	public static final float MEMCACHESIZEPERCENT = (float) 0.33;

	public static Integer WAITTIME_WIFI = 30000;

	/**
	 * Scan and pause periods pair up into cycles: 5000 plus 55000 gives 60000 in the background,
	 * and 5000 plus 15000 gives 20000 in the foreground.
	 */
	public static long BACKGROUNDSCANPERIOD = 5000L;
	public static long BACKGROUNDPAUSEPERIOD = 55000L;
	public static long FOREGROUNDSCANPERIOD = 5000L;
	public static long FOREGROUNDPAUSEPERIOD = 15000L;


	public static void initforDebug() {
		REGISTERED_VERSION = "6";
		Log = true;
		SHOW_TESTHOTSPOTS = true;
		TRACKING = true;
		ACCEPT_MOCK_LOCATIONS = false;
	}
}
