package de.selvavex.app.usecases.offers.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the offer view tracking call: who looked at an offer, and at which location.
 */
public class OfferTracking
{
    @SerializedName("userID")
    String userId;
    @SerializedName("locationID")
    String locationId;

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setLocationId(String locationId)
    {
        this.locationId = locationId;
    }
}
