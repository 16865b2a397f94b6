/*
 * Position that identifies a device by id_device and ip_device, both marked Expose for Gson.
 * Identity rests on id_device alone: toString returns it, and equals and hashCode ignore
 * ip_device, so two instances with the same id but different addresses are equal.
 */
package de.norlevex.locationlibrary.model;

import com.google.gson.annotations.Expose;

public class DeviceConnectionPosition implements Position {

    @Expose
    private String id_device;
    @Expose
    private String ip_device;

    public DeviceConnectionPosition(String id_device, String ip_device) {
        this.id_device = id_device;
        this.ip_device = ip_device;
    }

    public String getId_device() {
        return id_device;
    }

    public void setId_device(String id_device) {
        this.id_device = id_device;
    }

    public String getIp_device() {
        return ip_device;
    }

    public void setIp_device(String ip_device) {
        this.ip_device = ip_device;
    }

    @Override
    public String toString() {
        return id_device;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceConnectionPosition that = (DeviceConnectionPosition) o;

        // Requires a non-null id_device; here and in hashCode a null id throws
        // NullPointerException.
        return id_device.equals(that.id_device);

    }

    @Override
    public int hashCode() {
        return id_device.hashCode();
    }
}
