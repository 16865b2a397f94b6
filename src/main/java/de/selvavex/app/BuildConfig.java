package de.selvavex.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pressmatrix.morawalesezirkel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "morawaServerLive";
  public static final int VERSION_CODE = 136;
  public static final String VERSION_NAME = "1.36";
  public static final String FLAVOR_server = "ServerLive";
  public static final String FLAVOR_version = "morawa";
  public static final Boolean NOTIFICATIONS = true;
  public static final Boolean APPRATING = BuildConfig.NOTIFICATIONS;
  public static final Boolean AUTO_INCOMPLETE_LOGIN = false;
  public static final Boolean BENEFITS_ON = BuildConfig.AUTO_INCOMPLETE_LOGIN;
  public static final Boolean CHECK_PLAYSERVICES = BuildConfig.APPRATING;
  public static final Boolean EXTRA_LOCALIZATION_ID = BuildConfig.BENEFITS_ON;
  public static final Boolean LOCATION_CHOOSE_POPUP = BuildConfig.CHECK_PLAYSERVICES;
  public static final Boolean MENU_ACCOUNT = BuildConfig.LOCATION_CHOOSE_POPUP;
  public static final Boolean MENU_BOOKMARKS = BuildConfig.MENU_ACCOUNT;
  public static final Boolean MENU_CATEGORIES = BuildConfig.MENU_BOOKMARKS;
  public static final Boolean MENU_FAVOURITES = BuildConfig.MENU_CATEGORIES;
  public static final Boolean MENU_LOCATIONS = BuildConfig.MENU_FAVOURITES;
  public static final Boolean OFFERS = BuildConfig.MENU_LOCATIONS;
  public static final Boolean PAGEWIDTH_DYNAMIC = BuildConfig.EXTRA_LOCALIZATION_ID;
  public static final Boolean SHOW_AGB_LOGIN = BuildConfig.OFFERS;
  public static final Boolean TUTORIAL = BuildConfig.SHOW_AGB_LOGIN;
  public static final String OFFER_SERVER_ADRESS = System.getProperty("OFFER_SERVER_ADRESS", "https://location.example/api");
  public static final String ORIGIN = "morawa";
  public static final String SERVER_ADRESS = System.getProperty("SERVER_ADRESS", "https://app.example/interface/");
  public static final String URL_AGB = "https://www.shop.example/datenschutz/";
  public static final String URL_FAQ = "https://www.shop.example/datenschutz/";
  public static final String URL_IMPRINT = "https://www.shop.example/datenschutz/";
  public static final String URL_PRIVACY = "https://www.shop.example/datenschutz/";
}
