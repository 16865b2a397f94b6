package de.selvavex.app.helper;

import android.content.Context;

import java.util.Locale;

/**
 * Names for the magazine language setting (MyApplication.getMagazineLanguage), whose values are
 * language codes such as "de" or "en"; "all" is handled by the callers.
 */
public class LanguageHelper {

    /**
     * The German name of the language, e.g. "Englisch" for "en". An unknown code is returned as it
     * is.
     */
    public static String getLongName(Context context, String languageCode) {
        return new Locale(languageCode).getDisplayLanguage(Locale.GERMAN);
    }
}
