/*
 * Receives fused location updates from Google Play services and exposes the latest fix as one
 * position, marked as a mock or real location. onCreate builds the request and the callback;
 * onResume starts updates and onStop removes them, each only when fine or coarse location
 * permission is granted. The callback stores each result, and getLocation reads the last location
 * from it, so onCreate must run before either lifecycle call.
 */
package de.norlevex.locationlibrary.finder;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import de.norlevex.locationlibrary.help.MockLocationChecker;
import de.norlevex.locationlibrary.manager.LocationManager;
import de.norlevex.locationlibrary.model.GeoPosition;
import de.norlevex.locationlibrary.model.MockPosition;
import de.norlevex.locationlibrary.model.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic class for handling geolocations
 */
public class GPSPositionFinder implements LocationFinder {

    /**
     * Milliseconds; with both intervals at 10 s, updates are requested at about 10 s and are not
     * delivered faster than that.
     */
    private static final long SET_INTERVAL = 10000;
    private static final long FASTEST_INTERVAL = 10000;

    private Activity mActivity;

    private LocationRequest mLocationRequest;
    private LocationCallback mLocationListener;
    /**
     * Written by the callback and read by getLocation; it is kept after onStop, so getLocation
     * still returns the last fix received.
     */
    private LocationResult locationResult;

    @Override
    public void onCreate(LocationManager iLocationManager) {

        mActivity = iLocationManager.getContext();


        mLocationRequest = createLocationRequest();

        mLocationListener = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Only the latest result is kept; earlier fixes are replaced.
                GPSPositionFinder.this.locationResult = locationResult;

            }
        };

    }

    @Override
    public void onStop() {

        // The same callback object given to requestLocationUpdates is passed here, which is what
        // lets the client identify and remove that subscription.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(mActivity);
            client.removeLocationUpdates(mLocationListener);

        }
    }

    @Override
    public void onResume() {

        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(mActivity);

            // With a null Looper, the client delivers callbacks on the looper of the calling
            // thread, so onResume must run on a thread that has one, such as the main thread.
            client.requestLocationUpdates(mLocationRequest,
                    mLocationListener,
                    null /* Looper */);
        }
    }

    @Override
    public void onDestroy() {
        mActivity = null;
    }


    @Override
    public List<Position> getLocation() {

        List<Position> locations = new ArrayList<>();
        // Before the first update arrives, or when the result holds no location, an empty list is
        // returned.
        if (locationResult != null && locationResult.getLastLocation() != null) {
            final Location mCurrentLocation = locationResult.getLastLocation();

            // The mock check uses mActivity, so getLocation needs onCreate to have run and
            // onDestroy not yet.
            if (MockLocationChecker.isFromMockLocation(mActivity, mCurrentLocation))
                locations.add(new MockPosition(mCurrentLocation));
            else {
                locations.add(new GeoPosition(mCurrentLocation));
            }
        }
        return locations;
    }

    /**
     * Sets the location request properties.
     * <p/>
     * PRIORITY_HIGH_ACCURACY - use GPS if available.
     * setInterval - the desired interval for location updates.
     * setFastestInterval - the fastest possible interval for updates.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(SET_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        return mLocationRequest;
    }
}
