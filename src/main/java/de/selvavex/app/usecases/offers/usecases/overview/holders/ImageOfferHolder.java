package de.selvavex.app.usecases.offers.usecases.overview.holders;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import de.selvavex.app.R;
import de.selvavex.app.usecases.offers.model.Offer;

/**
 * Row of a picture, video or PDF offer; it shows the offer's own image.
 */
public class ImageOfferHolder extends OfferHolder {
    private ImageView mImage;

    public ImageOfferHolder(View itemView) {
        super(itemView);
        mImage = itemView.findViewById(R.id.image);
    }

    @Override
    public void onBind(Offer offer) {
        super.onBind(offer);
        Picasso.get().load(offer.getFullImageUrl()).into(mImage);
    }
}
