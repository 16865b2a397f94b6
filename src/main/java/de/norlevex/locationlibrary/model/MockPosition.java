package de.norlevex.locationlibrary.model;

import android.location.Location;

import com.google.gson.annotations.Expose;

/**
 * A fix from a mock location provider. Not a GeoPosition, so it is never taken as the gps position
 * by mistake.
 */
public class MockPosition implements Position {

    @Expose
    private double latitude;
    @Expose
    private double longitude;

    public MockPosition(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
