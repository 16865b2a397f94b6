// Stand-in for the Google Play services client's LocationCallback: receives the fixes of Android's LocationManager.
package com.google.android.gms.location;

import android.location.LocationListener;

import java.util.Collections;

public abstract class LocationCallback {

    private LocationListener mListener;

    public void onLocationResult(LocationResult result) {
    }

    LocationListener listener() {
        if (mListener == null) {
            mListener = location -> onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }
        return mListener;
    }
}
