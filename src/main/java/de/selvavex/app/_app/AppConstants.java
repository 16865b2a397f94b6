/*
 * Holds the app-wide constants: German drawer titles that double as navigation keys, the enum of
 * server functions used to select a request, and the licence text, built once as a Spanned from
 * HTML when the class loads.
 */
package de.selvavex.app._app;

import android.text.Html;
import android.text.Spanned;

/**
 * Drawer titles, the server interfaces and the licence text.
 */
public class AppConstants {

	/**
	 * Titles of the drawer entries; they are also the keys of onClickMenuItem and the fragment tags.
	 */
	public static final String MENUITEM_BIBLIOTHEK = "Bibliothek";
	/**
	 * Renaming any title also renames its drawer key and fragment tag, so each string must stay
	 * distinct from the others for a lookup by title to pick a single entry.
	 */
	public static final String MENUITEM_CATEGORIES = "Kategorien";
	public static final String MENUITEM_FAVOURITES = "Favoriten";
	public static final String MENUITEM_BOOKMARKS = "Lesezeichen";
	public static final String MENUITEM_LOCATIONS = "Standorte";
	public static final String MENUITEM_MYACCOUNT = "Mein Konto";
	public static final String MENUITEM_TUTORIAL = "Tutorial";
	public static final String MENUITEM_INFORMATIONS = "Informationen";

	/**
	 * Server functions; RequestManager.getf maps them to the names sent as "f".
	 */
	public enum SERVER_INTERFACE {
		/**
		 * Each constant is a server function name in upper case without separators, e.g.
		 * HOTSPOTGETALLACTIVE for hotspotGetAllActive; the IP and gCK callbacks of LoginInterface
		 * receive one of these as interfaceType.
		 */
		READERLOGIN,
		READERADD,
		READEREXIST,
		READERPASSWORDRESET,
		READERGETBYIDANDEMAIL,
		READERSETINFORMATIONANDADDRESS,
		LOGOUT,
		HOTSPOTTYPEGETALL,
		HOTSPOTGETALLACTIVE,
		MAGAZINECATEGORYGETALLACTIVE,
		MAGAZINEPUBLISHEDGETALLLASTBYHOTSPOTID,
		MAGAZINEPUBLISHEDGETALLBYIDWITHLIMIT,
		MAGAZINEREADADDTOHOTSPOT,
		/**
		 * The cover and JPEG calls exist both plain and as AES variants, and each variant has its
		 * own constant.
		 */
		FILEMANAGERGETCOVERBYMAGAZINEPUBLICATIONIDASJSON,
		FILEMANAGERGETCOVERBYMAGAZINEPUBLICATIONIDASAES,
		FILEMANAGERGETJPEGBYMAGAZINEPUBLICATIONID,
		FILEMANAGERGETJPEGBYMAGAZINEPUBLICATIONIDASAES,
		FILEMANAGERGETTHUMBNAILSBYMAGAZINEPUBLICATIONID
	}

	/**
	 * Shown by InformationFragment under "Lizenzen".
	 */
	public static final Spanned TEXT_LICENSE = Html.fromHtml(
			"<b>Open-Source-Lizenzen</b><br/><br/>"
			+ "Diese App verwendet die folgenden Open-Source-Bibliotheken:<br/><br/>"
			+ "Android Support Library, Gson, OkHttp, Retrofit, Picasso, Timber, Butter Knife, "
			+ "ProcessPhoenix (Square Inc., Jake Wharton), RxJava, RxAndroid, RoboSpice, "
			+ "Spring for Android, Jackson, Apache Commons IO, Apache Commons Lang, "
			+ "Android Beacon Library, AndroidSlidingUpPanel, CircleImageView, Realm: "
			+ "Apache License, Version 2.0<br/><br/>"
			+ "CircularProgressView, ImageViewZoom: MIT-Lizenz<br/><br/>"
			+ "Sentry: BSD-Lizenz (3 Klauseln)<br/><br/>"
			+ "Die Lizenztexte finden Sie unter www.apache.org/licenses/LICENSE-2.0, "
			+ "opensource.org/licenses/MIT und opensource.org/licenses/BSD-3-Clause.");
}
