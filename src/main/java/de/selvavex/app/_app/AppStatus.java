/*
 * Runtime status flags held in static fields, which last only as long as the process, alongside
 * two tooltip flags persisted in the "de.norlevex.selvavex" preferences file that MyApplication
 * also uses. Each getter reports false until its setter has stored true. The setters use apply,
 * which updates the in-memory preferences at once and writes to disk in the background.
 */
package de.selvavex.app._app;

import android.app.Activity;
import android.content.Context;

public class AppStatus {
	public static Boolean ON = false;
	public static Boolean INBACKGROUND = false;
	public static Boolean APPFRESHSTARTED = true;
	public static Boolean onPause = false;

	private static String APPFRESHINSTALLED = "APPFRESHINSTALLED";
	private static String TOOLTIPCATEGORYSHOWN = "TOOLTIPCATEGORYSHOWN";
    private static String TOOLTIPMENUSHOWN = "TOOLTIPMENUSHOWN";

	public static boolean wasTooltipCategoryshown(Activity context) {
		return context.getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE)
			.getBoolean(TOOLTIPCATEGORYSHOWN, false);
	}

	public static void setTooltipCategoryshown(Activity context, boolean bool) {
		context.getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE).edit()
			.putBoolean(TOOLTIPCATEGORYSHOWN, bool)
			.apply();
	}

    public static boolean wasTooltipMenushown(Activity context) {
        return context.getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE)
                .getBoolean(TOOLTIPMENUSHOWN, false);
    }

    public static void setTooltipMenushown(Activity context, boolean bool) {
        context.getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE).edit()
                .putBoolean(TOOLTIPMENUSHOWN, bool)
                .apply();
    }
}
