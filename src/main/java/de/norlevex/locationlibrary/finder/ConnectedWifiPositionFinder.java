/*
 * Reports the access point the device is connected to as at most one WifiPosition, read once on
 * each onResume and returned unchanged by getLocation until the next resume.
 */
package de.norlevex.locationlibrary.finder;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import de.norlevex.locationlibrary.manager.LocationManager;
import de.norlevex.locationlibrary.model.Position;
import de.norlevex.locationlibrary.model.WifiPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * notice connected access point via Wifi
 */
public class ConnectedWifiPositionFinder implements LocationFinder {

    private WifiManager mWifiManager;

    /**
     * Holds zero or one entry; getLocation returns this same list instance, so callers see it
     * cleared and refilled on the next onResume.
     */
    private final List<Position> mLocations = new ArrayList<>(1);


    @Override
    public void onCreate(LocationManager iLocationManager) {
        mWifiManager = (WifiManager) iLocationManager.getContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * notice connected ssid
     *
     * @return connected accesspoint, or null if not connected
     */
    public WifiPosition getConnectedAccessPoint() {

        WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
        // A null BSSID is taken to mean the device has no connection, which leaves the list empty.
        if (connectionInfo.getBSSID() != null) {
            return new WifiPosition(connectionInfo.getSSID(), connectionInfo.getBSSID());
        }
        return null;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {
        mLocations.clear();
        WifiPosition connectedAccessPoint = getConnectedAccessPoint();
        if (connectedAccessPoint != null) {
            mLocations.add(connectedAccessPoint);
        }

    }

    @Override
    public void onDestroy() {
        mWifiManager = null;
    }

    @Override
    public List<Position> getLocation() {
        return mLocations;
    }


}
