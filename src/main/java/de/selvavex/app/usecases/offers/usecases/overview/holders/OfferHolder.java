/*
 * Base row holder of the offer list: the constructor looks up the title and text views once, and
 * onBind fills them from an offer, which subclasses extend by calling super.onBind first.
 */
package de.selvavex.app.usecases.offers.usecases.overview.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.selvavex.app.R;
import de.selvavex.app.usecases.offers.model.Offer;

/**
 * Base row of the offer list: shows the offer's title and short description.
 */
public abstract class OfferHolder extends RecyclerView.ViewHolder {
    /**
     * Protected so subclasses can change these views after super.onBind, as the greeting row hides
     * mTitle.
     */
    protected TextView mTitle;
    protected TextView mText;

    public OfferHolder(View itemView) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.title);
        mText = itemView.findViewById(R.id.text);
    }

    public void onBind(Offer offer) {
        mTitle.setText(offer.getTitle());
        mText.setText(offer.getShortDesc());
    }
}
