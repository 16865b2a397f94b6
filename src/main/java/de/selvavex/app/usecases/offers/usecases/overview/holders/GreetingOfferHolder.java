package de.selvavex.app.usecases.offers.usecases.overview.holders;

import android.view.View;

import de.selvavex.app.usecases.offers.model.Offer;

/**
 * Top row with the location's welcome text. A greeting without a welcome title hides the title.
 */
public class GreetingOfferHolder extends OfferHolder {

    public GreetingOfferHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(Offer offer) {
        super.onBind(offer);
        mTitle.setVisibility(offer.getTitle() == null ? View.GONE : View.VISIBLE);
    }
}
