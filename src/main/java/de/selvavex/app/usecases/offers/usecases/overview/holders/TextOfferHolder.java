package de.selvavex.app.usecases.offers.usecases.overview.holders;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import de.selvavex.app.R;

/**
 * Row of an offer without its own image; it shows the location's header image instead.
 */
public class TextOfferHolder extends OfferHolder {
    protected ImageView mImage;

    public TextOfferHolder(View itemView) {
        super(itemView);
        mImage = itemView.findViewById(R.id.image);
    }

    /**
     * Null (no header image known yet) leaves the image empty.
     */
    public void setImageUrl(String imageUrl) {
        if (imageUrl != null) {
            Picasso.get().load(imageUrl).into(mImage);
        } else {
            mImage.setImageDrawable(null);
        }
    }
}
