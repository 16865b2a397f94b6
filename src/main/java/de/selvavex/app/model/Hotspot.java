/*
 * Describes one place with a postal address, coordinates, a radius and the wireless identifiers
 * expected there. The constructor splits two delimited strings into a list of MyBeacon objects and
 * a list of BSSID strings, which the getters hand out. setDistance stores a distance and rebuilds
 * the display text returned by getDistancetext at the same time. compareTo orders hotspots by that
 * stored distance, so distances must be set before sorting.
 */
package de.selvavex.app.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Hotspot implements Serializable, Comparable<Hotspot> {

    final static public int HOTSPOTTYP_CAFE = 1;
    final static public int HOTSPOTTYP_HOTEL = 2;
    final static public int HOTSPOTTYP_HOSPITAL = 3;
    final static public int HOTSPOTTYP_DOCTOR = 4;
    final static public int HOTSPOTTYP_TEST = 5;
    /**
     * Marks a distance that has not been computed; it is the initial value of distance and sorts
     * ahead of every nonnegative distance.
     */
    final static public int UNKNOWN_DISTANCE = -1;

    private int id;
    private int type;
    private String name;
    private String street;
    private String city;
    private String zip;
    private String country;
    private double longitude;
    private double latitude;
    private String ssid;
    private double distance = UNKNOWN_DISTANCE;
    private String distancetext = "";
    /**
     * Held apart from the int type field; setType and setTypeId each change only their own field,
     * so the two can disagree.
     */
    private Type hotspotType;
    private ArrayList<String> myBssidsArrayList = new ArrayList<>();
    private ArrayList<MyBeacon> myBeaconArrayList = new ArrayList<>();
    int radius;

    /**
     * Latitude comes before longitude in the parameters. A null id_beacon or id_wlan throws
     * NullPointerException at the equals checks.
     */
    public Hotspot(int id, int type, String name, String street, String city, String zip, String country, double latitude, double longitude, String id_wlan, String ssid, String id_beacon, int radius) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.street = street;
        this.city = city;
        this.zip = zip;
        this.country = country;
        this.longitude = longitude;
        this.latitude = latitude;
        this.ssid = ssid;
        this.radius = radius;

        // Beacons are separated by ";", their three parts by ","
        if(!id_beacon.equals("")){
            // Each beacon part needs at least three comma-separated fields, or indexing beaconData
            // throws ArrayIndexOutOfBoundsException; extra fields are ignored. Example:
            // "a,b,c;d,e,f" gives two beacons.
            for (String part : id_beacon.split(";")) {
                String[] beaconData = part.split(",");
                myBeaconArrayList.add(new MyBeacon(beaconData[0], beaconData[1], beaconData[2]));
            }
        }

        if(!id_wlan.equals("")){
            for (String bssid : id_wlan.split(",")){
                myBssidsArrayList.add(bssid);
            }
        }
    }


    public Type getType() {
        return hotspotType;
    }

    public void setType(Type hotspotType) {
        this.hotspotType = hotspotType;
    }

    /**
     * Gives street, a newline, then zip, a space and city, e.g. "Main St 1", "12345" and "Town"
     * give "Main St 1" and "12345 Town" on two lines; country is left out.
     */
    public String getAddress() {
        return street + "\n"
                + zip + " "
                + city;
    }

    /**
     * Only the street is replaced; zip and city stay as they were.
     */
    public void setAddress(String street) {
        this.street = street;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeId() {
        return type;
    }

    public void setTypeId(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The int is widened and stored as a double, so this and the double overload have the same
     * effect.
     */
    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Rebuilds distancetext: 0.4 gives "400 m" with meters truncated, 12.5 gives "12.50 km" with
     * the locale's decimal separator, and UNKNOWN_DISTANCE gives " unbekannt" with a leading
     * space. Exactly 0 and negatives other than -1 match no branch and keep the previous text.
     */
    public void setDistance(double distance){
        this.distance = distance;

        DecimalFormat df = new DecimalFormat("#0.00");
        if(this.distance < 1 && this.distance > 0){
            distancetext = ((int) (this.distance*1000))+" m";
        } else if(this.distance >= 1){
            distancetext = df.format(this.distance)+ " km";
        } else if(this.distance == UNKNOWN_DISTANCE){
            distancetext = " unbekannt";
        }
    }

    public ArrayList<MyBeacon> getMyBeaconArrayList() {
        return myBeaconArrayList;
    }

    public ArrayList<String> getMyBssidsArrayList() {
        return myBssidsArrayList;
    }

    /**
     * Ascending by distance, so the nearest hotspot sorts first and unknown distances (-1) come
     * before all known ones.
     */
    @Override
    public int compareTo(Hotspot hotspot) {
        return compareDistance(distance, hotspot.getDistance());
    }

    private int compareDistance(double distance1, double distance2){
        if (distance1 < distance2) {
            return -1;
        }
        else if (distance1 > distance2) {
            return 1;
        }
        else {
            return 0;
        }
    }


    public String getDistancetext() {
        return distancetext;
    }

    public int getRadius() {
        return radius;
    }
}
