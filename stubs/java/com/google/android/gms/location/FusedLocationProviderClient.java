// Stand-in for the Google Play services client's FusedLocationProviderClient: hands on to Android's LocationManager (GPS and network providers), passing on every fix.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context mContext;

    FusedLocationProviderClient(Context context) {
        mContext = context;
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(lastLocation(mContext));
    }

    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        for (String provider : PROVIDERS) {
            locationManager(mContext).requestLocationUpdates(provider, 0, 0, callback.listener(), looper);
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        locationManager(mContext).removeUpdates(callback.listener());
    }

    /**
     * The newest of the providers' last known fixes, or null if there is none.
     */
    static Location lastLocation(Context context) {
        Location last = null;
        for (String provider : PROVIDERS) {
            Location location = locationManager(context).getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
