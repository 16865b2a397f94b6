/*
 * Maps one hotspot object of the active-hotspot reply field by field; ignoreUnknown drops unknown
 * keys, and because there are no setters Jackson writes straight into the annotated fields.
 */
package de.selvavex.app.json;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One active hotspot as the server sends it. bssids is a comma-separated list of BSSIDs, beacons a
 * ";"-separated list of "uuid,major,minor"; both may be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotspotGetAllActive_Response {

    @JsonProperty("id")
    private String id;
    @JsonProperty("name_app")
    private String nameApp;
    @JsonProperty("type")
    private String type;
    @JsonProperty("address_street")
    private String addressStreet;
    @JsonProperty("address_house_nr")
    private String addressHouseNr;
    @JsonProperty("address_zip")
    private String addressZip;
    @JsonProperty("address_city")
    private String addressCity;
    /**
     * Coordinates stay as the server's text, so a caller needing numbers has to parse them, and a
     * null or non-numeric value only shows up at that point.
     */
    @JsonProperty("latitude")
    private String latitude;
    @JsonProperty("longitude")
    private String longitude;
    /**
     * A primitive: when the key is absent, radius stays 0 instead of null.
     */
    @JsonProperty("radius")
    private int radius;
    /**
     * Typed Object so any JSON shape is accepted: a string arrives as String, null as null, and an
     * array as a List; splitting the lists is left to whoever reads the getter.
     */
    @JsonProperty("bssids")
    private Object bssids;
    @JsonProperty("ssid")
    private String ssid;
    @JsonProperty("beacons")
    private Object beacons;

    public String getId() {
        return id;
    }

    public String getNameApp() {
        return nameApp;
    }

    public String getType() {
        return type;
    }

    public String getAddressStreet() {
        return addressStreet;
    }

    public String getAddressHouseNr() {
        return addressHouseNr;
    }

    public String getAddressZip() {
        return addressZip;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }

    public Object getBssids() {
        return bssids;
    }

    public String getSsid() {
        return ssid;
    }

    public Object getBeacons() {
        return beacons;
    }
}
