/*
 * Callbacks the manager uses to show its countdown, request and server response to the host, and
 * to get the host's Activity.
 */
package de.norlevex.locationlibrary.manager;

import android.app.Activity;

import de.norlevex.locationlibrary.json.LocalizationCheckRequest;

public interface LocationManagerUser {
    public void showTime(String time);

    public void showServerResponse(String json, boolean success);

    public void showRequestData(LocalizationCheckRequest json);

    public Activity getActivityContext();
}
