/*
 * Reports the device's Wi-Fi MAC address and IP address as one DeviceConnectionPosition, read
 * fresh on each getLocation; the lifecycle methods only store the manager in onCreate.
 */
package de.norlevex.locationlibrary.finder;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import de.norlevex.locationlibrary.manager.LocationManager;
import de.norlevex.locationlibrary.model.DeviceConnectionPosition;
import de.norlevex.locationlibrary.model.Position;

import java.util.ArrayList;
import java.util.List;

public class MacAdressFinder implements LocationFinder {

    private LocationManager mLocationManager;

    @Override
    public void onCreate(LocationManager iLocationManager) {
        mLocationManager = iLocationManager;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public List<Position> getLocation() {

        return getWifiMacAdress();
    }

    private List<Position> getWifiMacAdress() {
        List<Position> positions = new ArrayList<>();


        // Requires onCreate to have stored the manager first; the Wi-Fi service is looked up again
        // on every call.
        final WifiManager wifi = (WifiManager) mLocationManager.getContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        final WifiInfo info = wifi.getConnectionInfo();
        String macAdress = info.getMacAddress();


        String ip = Formatter.formatIpAddress(info.getIpAddress());

        // Exactly one position is always returned, even when the device has no Wi-Fi connection.
        Position position = new DeviceConnectionPosition(macAdress, ip);
        positions.add(position);

        return positions;

    }
}
