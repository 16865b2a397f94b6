package de.selvavex.app.controller;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public enum HelpManager {
    INSTANCE;


    /**
     * Returns true whenever an active network entry exists, which does not show that the internet
     * can be reached.
     */
    public Boolean hasInternetConnection(Context context) {
        return  isNetworkAvailable(context);
    }


    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A non-null NetworkInfo means the system has a default network. Its connected state is
        // not checked.
        return activeNetworkInfo != null;
    }

    private boolean hasActiveInternetConnection(Context context) {
        if (isNetworkAvailable(context)) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                // The 1500 ms limit covers only setting up the connection; getResponseCode then
                // waits for the response.
                urlc.setConnectTimeout(1500);
                urlc.connect();
                // Only status 200 counts as online; any other status, or an IOException, gives
                // false.
                return (urlc.getResponseCode() == 200);
            } catch (IOException e) {
                Timber.e("hasActiveInternetConnection Error checking internet connection");

            }
        } else {
            Timber.e("No network available!");
        }
        return false;
    }

    public void hideSoftKeyboard(final Activity activity) {
        try{
        // runOnUiThread runs the block at once on the UI thread, or posts it from other threads.
        // The catch therefore covers only failures in scheduling, not exceptions thrown later
        // inside a posted run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View v = activity.getCurrentFocus();
                // With no focused view, a new View is created so that getWindowToken has an object
                // to be called on.
                if (v == null)
                    v = new View(activity);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });}
        catch (Exception ex){
            Timber.e(ex);
        }


    }

    /**
     * Holds the activity given at construction and, when run, does the same keyboard-hiding steps
     * as hideSoftKeyboard.
     */
    private class Keyboardthread implements Runnable {

        Activity activity;

        Keyboardthread(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            View v = activity.getCurrentFocus();
            if (v == null)
                v = new View(activity);

            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
