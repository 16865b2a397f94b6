/*
 * Serializable record of a location entry: Gson maps the JSON keys id_location and name_app onto
 * idLocation and nameApp through SerializedName, while device keeps its own name. With only the
 * default constructor, instances start with every field null and are filled by the setters or by
 * deserialization.
 */
package de.norlevex.locationlibrary.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyLocation implements Serializable {

    @SerializedName("id_location")
    private Integer idLocation;
    @SerializedName("name_app")
    private String nameApp;
    @Expose
    private String device;

    public Integer getIdLocation() {
        return idLocation;
    }

    public void setIdLocation(Integer idLocation) {
        this.idLocation = idLocation;
    }

    public String getNameApp() {
        return nameApp;
    }

    public void setNameApp(String nameApp) {
        this.nameApp = nameApp;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "\n{" +
                "idLocation=" + idLocation +
                "\n" +
                ", nameApp='" + nameApp + '\'' +
                "\n" +
                ", device='" + device + '\'' +
                '}'+"\n";
    }
}
