/*
 * Wraps one latitude/longitude pair as a Position; the Location constructor copies the fix's two
 * coordinates through the double constructor, and both fields are marked for Gson with @Expose.
 */
package de.norlevex.locationlibrary.model;

import android.location.Location;

import com.google.gson.annotations.Expose;

public class GeoPosition implements Position {

    @Expose
    private double latitude;
    @Expose
    private double longitude;

    public GeoPosition(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public GeoPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
