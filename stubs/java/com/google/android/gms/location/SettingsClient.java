// Stand-in for the Google Play services client's SettingsClient: passes when Android's LocationManager has the GPS or network provider on, else fails resolvably with the location settings screen.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context mContext;

    SettingsClient(Context context) {
        mContext = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        // The request is ignored, and only the GPS and network providers are asked; the real check
        // weighs what the request needs.
        Status status = check(mContext);
        if (status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        return Tasks.forException(new ResolvableApiException(status));
    }

    static Status check(Context context) {
        LocationManager locationManager = FusedLocationProviderClient.locationManager(context);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return new Status(LocationSettingsStatusCodes.SUCCESS, null);
        }
        return new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
