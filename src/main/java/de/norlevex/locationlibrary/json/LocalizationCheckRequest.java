/*
 * Request payload describing where a device is: a GPS fix, observed beacons and Wi-Fi access
 * points, a mock-position record, and device, customer, IP and location identifiers. toString
 * serializes it to JSON with Gson. @SerializedName maps the id fields to snake_case keys. @Expose
 * only matters to a Gson limited to exposed fields; the plain Gson in toString writes every
 * non-null field.
 */
package de.norlevex.locationlibrary.json;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.norlevex.locationlibrary.model.BeaconPosition;
import de.norlevex.locationlibrary.model.GeoPosition;
import de.norlevex.locationlibrary.model.MockPosition;
import de.norlevex.locationlibrary.model.WifiPosition;

import java.util.ArrayList;
import java.util.List;

public class LocalizationCheckRequest {

    @Expose
    private GeoPosition gps;

    @Expose
    private List<BeaconPosition> beacon;

    @Expose
    private List<WifiPosition> wap;

    @SerializedName("id_device")
    private String idDevice;

    @SerializedName("id_customer")
    private String idCustomer;

    @SerializedName("ip_device")
    private String ipDevice;

    @SerializedName("id_location")
    private Integer idLocation;

    private MockPosition mockGps;

    public Integer getIdLocation() {
        return idLocation;
    }

    public void setIdLocation(Integer idLocation) {
        this.idLocation = idLocation;
    }

    public List<BeaconPosition> getBeacon() {
        return beacon;
    }

    public void setBeacon(List<BeaconPosition> beacon) {
        this.beacon = beacon;
    }


    /**
     * The list is created on first add, so getBeacon returns null until an add or set; after
     * setBeacon, adds go into the caller's list.
     */
    public void addBeacon(BeaconPosition beaconPosition) {
        if(beacon == null)
            beacon = new ArrayList<>();
        beacon.add(beaconPosition);
    }

    public GeoPosition getGps() {
        return gps;
    }

    public void setGps(GeoPosition gps) {
        this.gps = gps;
    }

    public List<WifiPosition> getWap() {
        return wap;
    }

    /**
     * Same lazy creation as addBeacon; getWap stays null until a Wi-Fi entry is added or set.
     */
    public void addWap(WifiPosition wifi) {
        if(wap == null)
            wap = new ArrayList<>();
        wap.add(wifi);
    }

    public void setWap(List<WifiPosition> wap) {
        this.wap = wap;
    }

    public String getIdDevice() {
        return idDevice;
    }

    public String getIdCustomer() {
        return idCustomer;
    }

    public void setIdCustomer(String idCustomer) {
        this.idCustomer = idCustomer;
    }

    public void setIdDevice(String idDevice) {
        this.idDevice = idDevice;
    }

    public String getIpDevice() {
        return ipDevice;
    }

    public void setIpDevice(String ipDevice) {
        this.ipDevice = ipDevice;
    }

    public MockPosition getMockGps() {
        return mockGps;
    }

    public void setMockGps(MockPosition mockGps) {
        this.mockGps = mockGps;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call; null fields are omitted, so an unset list or id leaves
        // out its key entirely.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
