package com.crashlytics.android;

/**
 * Stand-in for Crashlytics (a crash-reporting service, not served here): reports go nowhere.
 */
public class Crashlytics {

    public static void logException(Throwable throwable) {
    }

    public static void log(int priority, String tag, String msg) {
    }
}
