/*
 * Value type for a beacon identified by uuid, major and minor strings, one of the Position kinds;
 * all three fields carry Gson's Expose mark so serializers that require it include them. equals
 * and hashCode use all three fields and handle null in each, so two instances with the same
 * triple, nulls included, compare equal and hash alike.
 */
package de.norlevex.locationlibrary.model;

import com.google.gson.annotations.Expose;

public class BeaconPosition implements Position {

    @Expose
    private String uuid;
    @Expose
    private String major;
    @Expose
    private String minor;

    public BeaconPosition(String uuid, String major, String minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    @Override
    public String toString() {
        return "{" +
                "uuid='" + uuid + '\'' +
                ", major='" + major + '\'' +
                ", minor='" + minor + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares classes exactly, so an instance of a subclass never equals a BeaconPosition.
        if (o == null || getClass() != o.getClass()) return false;

        BeaconPosition that = (BeaconPosition) o;

        if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) return false;
        if (major != null ? !major.equals(that.major) : that.major != null) return false;
        return !(minor != null ? !minor.equals(that.minor) : that.minor != null);

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination; a null field contributes 0, matching equals, which
        // treats two nulls as equal.
        int result = uuid != null ? uuid.hashCode() : 0;
        result = 31 * result + (major != null ? major.hashCode() : 0);
        result = 31 * result + (minor != null ? minor.hashCode() : 0);
        return result;
    }
}
