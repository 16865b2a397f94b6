package de.selvavex.app.usecases.offers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.selvavex.app._app.MyApplication;

/**
 * Offer settings for a location as read by Gson. The status key is stored in the field named
 * active.
 */
public class OfferSettings
{
    @Expose
    @SerializedName("fullscreen")
    private Integer fullscreen;
    @Expose
    @SerializedName("open_interval")
    private Integer openInterval;
    @Expose
    @SerializedName("id_location")
    private Integer idLocation;
    @Expose
    @SerializedName("id")
    private Integer id;
    @SerializedName("status")
    @Expose
    private Integer active;

    /**
     * @return The id
     */
    public Integer getId()
    {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id)
    {
        this.id = id;
    }

    /**
     * @return The idLocation
     */
    public Integer getIdLocation()
    {
        return idLocation;
    }

    /**
     * @param idLocation The id_location
     */
    public void setIdLocation(Integer idLocation)
    {
        this.idLocation = idLocation;
    }

    /**
     * @return The openInterval
     */
    public Integer getOpenInterval()
    {
        return openInterval;
    }

    /**
     * @param openInterval The open_interval
     */
    public void setOpenInterval(Integer openInterval)
    {
        this.openInterval = openInterval;
    }

    /**
     * @return The fullscreen
     */
    public Integer getFullscreen()
    {
        return fullscreen;
    }

    /**
     * @param fullscreen The fullscreen
     */
    public void setFullscreen(Integer fullscreen)
    {
        this.fullscreen = fullscreen;
    }

    /**
     * Fullscreen applies only in KIOSK_MODE. In any other login mode this is false whatever the
     * server sent, and in kiosk mode only 1 counts (a response without fullscreen is false).
     */
    public boolean isFullscreen()
    {
        if(MyApplication.getLoginMode() != MyApplication.LoginMode.KIOSK_MODE)
            return false;

        return fullscreen != null && fullscreen == 1;
    }

    /**
     * A response without status counts as active. Otherwise only 1 is active.
     */
    public Boolean isActive()
    {
        if(active == null)
            return true;

        return active == 1;
    }

    public void setActive(Integer active)
    {
        this.active = active;
    }

}
