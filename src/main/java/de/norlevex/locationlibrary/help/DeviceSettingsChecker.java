/*
 * Asks Google Play services whether the device's location settings can serve a high-accuracy
 * location request, and launches the system resolution dialog from the host activity when the user
 * can fix them. The constructor takes the activity and API client from a LocationManager.
 * checkDeviceSettings sends an asynchronous check, and its callback either logs the outcome or
 * starts the resolution. The host must forward its activity result to onActivityResult, which
 * clears the shown-dialog flag so that a later check can prompt again.
 */
package de.norlevex.locationlibrary.help;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import de.norlevex.locationlibrary.manager.LocationManager;

import timber.log.Timber;

public class DeviceSettingsChecker {

    private Activity mActivity;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code given to startResolutionForResult; onActivityResult ignores results that carry
     * any other code.
     */
    public final static int REQUEST_CHECK_SETTINGS = 0x1;
    /**
     * Set once a resolution dialog has been started and cleared only in onActivityResult for
     * REQUEST_CHECK_SETTINGS, so if the host never forwards that result, no further dialog is
     * shown.
     */
    private boolean mDialogShown;

    /**
     * The activity and client are captured once here; later changes in the manager are not seen by
     * this checker.
     */
    public DeviceSettingsChecker(LocationManager manager) {
        mActivity = manager.getContext();
        mGoogleApiClient = manager.getGoogleApiClient();
    }

    public void checkDeviceSettings() {
        buildLocationSettingsRequest();
        LocationSettingsRequest locationSettingsRequest = buildLocationSettingsRequest();
        // The check is asynchronous: this method returns before any outcome is known, and the
        // outcome arrives only in the callback below.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(
                mGoogleApiClient,
                locationSettingsRequest);
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Timber.i("All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Timber.i("Location settings are not satisfied. Show the user a dialog to" +
                                "upgrade location settings ");
                        try {
                            // only show one dialog
                            if (!mDialogShown) {
                                // The user's answer returns through the activity's
                                // onActivityResult with REQUEST_CHECK_SETTINGS as the request
                                // code.
                                status.startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                                // The flag is set only after the dialog starts, so a
                                // SendIntentException leaves it false and the next check may try
                                // again.
                                mDialogShown = true;
                            }
                        } catch (IntentSender.SendIntentException e) {
                            Timber.i("PendingIntent unable to execute request.");
                        }
                        break;
                    // The user cannot fix the settings in this case, so the outcome is only
                    // logged.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Timber.i("Location settings are inadequate, and cannot be fixed here. Dialog " +
                                "not created.");
                        break;
                }
            }
        });
    }

    protected LocationSettingsRequest buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(createLocationRequest());
        return builder.build();
    }

    /**
     * Only the priority is set, because the request just describes the accuracy to check for and
     * is not used to receive updates here.
     */
    protected LocationRequest createLocationRequest()
    {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Must be called from the host activity's onActivityResult, or mDialogShown stays true after
     * the first dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode ==REQUEST_CHECK_SETTINGS) {
            mDialogShown = false;
            // Any result code, including ones not listed, has already cleared the flag above; the
            // cases here only log.
            switch(resultCode) {
                case Activity.RESULT_OK:
                    // All required changes were successfully made
                    Timber.i("User agreed to make required location settings changes.");
                    break;
                case Activity.RESULT_CANCELED:
                    // The user was asked to change settings, but chose not to
                    Timber.i("User chose not to make required location settings changes.");
                    break;
            }
        }
    }
}
