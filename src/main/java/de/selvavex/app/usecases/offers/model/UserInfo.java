package de.selvavex.app.usecases.offers.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the location view tracking call: the user who opened a location's offers.
 */
public class UserInfo
{
    @SerializedName("userID")
    String userId;

    public void setUserId(String userId)
    {
        this.userId = userId;
    }
}
