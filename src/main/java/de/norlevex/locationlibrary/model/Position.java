/*
 * Common type for BeaconPosition, DeviceConnectionPosition and WifiPosition, which override
 * toString to give their text form.
 */
package de.norlevex.locationlibrary.model;

public interface Position {

    public abstract String toString();
}
