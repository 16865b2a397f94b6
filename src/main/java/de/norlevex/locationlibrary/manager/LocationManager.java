/*
 * Contract for an activity-bound location component. It covers lifecycle callbacks the host
 * activity forwards, scan control, a device settings check, and access to the activity and Google
 * API client that helpers such as DeviceSettingsChecker read. The string constants name a
 * notification and the enter and leave actions.
 */
package de.norlevex.locationlibrary.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import de.norlevex.locationlibrary.model.MyLocation;

public interface LocationManager {

    public static final String LOCATION_NOTIFICATION = "LOCATION_NOTIFICATION";
    public static final String LOCATION_ACTION_ENTER = "LOCATION_ACTION_ENTER";
    public static final String LOCATION_ACTION_LEAVE = "LOCATION_ACTION_LEAVE";
    public static final String LOCATION_ACTION_ENTER_LOCATION = "LOCATION_ACTION_ENTER_LOCATION";

    public void continueScan();

    public void stopScan();

    public void checkDeviceSettings();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Returns an Activity, not just a context, because DeviceSettingsChecker needs one to start
     * the settings resolution dialog.
     */
    public Activity getContext();

    public void onCreate();

    public void scanNow(final MyLocation location);

    public void leaveLocationbyUser();

    public void onResume();

    public void onStop();

    public void onDestroy();

    public void onSaveInstanceState(Bundle bundle);

    /**
     * DeviceSettingsChecker reads this once in its constructor, so the client should exist before
     * that checker is created.
     */
    public GoogleApiClient getGoogleApiClient();
}
