package de.selvavex.app.service;

import android.app.Notification;

import com.octo.android.robospice.JacksonSpringAndroidSpiceService;

/**
 * Json Spice Service for doing http Web Services
 */
public class JsonSpiceService extends JacksonSpringAndroidSpiceService {

    @Override
    public Notification createDefaultNotification() {
        // No notification is shown for this service.
        return null;
    }

    @Override
    public int getThreadCount() {
        // One worker thread, so requests are processed one at a time.
        return 1;
    }

}
