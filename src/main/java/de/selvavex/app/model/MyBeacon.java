package de.selvavex.app.model;

import java.io.Serializable;

/**
 * One beacon of a hotspot, given as its three identifiers (uuid, major, minor).
 */
public class MyBeacon implements Serializable {

    private String uuid;
    private String major;
    private String minor;

    public MyBeacon(String uuid, String major, String minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }
}
