/*
 * Gson target pairing an id with the offer list read from the JSON key "shm2_offer". setOffer
 * replaces that list with a new one-element list, while setOffers stores the list it is given.
 */
package de.selvavex.app.usecases.offers.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OfferWrapper
{
    int id;
    @SerializedName("shm2_offer")
    List<Offer> offer;

    public int getId()
    {
        return id;
    }

    public List<Offer> getOffers()
    {
        return offer;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setOffers(List<Offer> offers)
    {
        this.offer = offers;
    }

    public void setOffer(Offer offer)
    {
        this.offer = new ArrayList<>();
        this.offer.add(offer);
    }
}
