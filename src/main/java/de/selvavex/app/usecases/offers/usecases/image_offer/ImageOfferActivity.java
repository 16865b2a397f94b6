/*
 * Shows an offer as a header image with a title and a long description in views bound by
 * ButterKnife. The offer's orientation picks both the layout and how the image is fitted: in
 * landscape it is scaled to screen width, and in portrait it sits under a bottom sheet that starts
 * collapsed and expands on tap. Offers of another type borrow a fallback image passed through the
 * intent. Callers build the starting intent with createIntent.
 */
package de.selvavex.app.usecases.offers.usecases.image_offer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import de.selvavex.app.R;
import de.selvavex.app.helper.ViewUtils;
import de.selvavex.app.usecases.offers.model.Offer;
import de.selvavex.app.usecases.offers.usecases.OfferBaseActivity;

public class ImageOfferActivity extends OfferBaseActivity {
    private final static String EXTRA_FALLBACK_IMAGE = "EXTRA_FALLBACK_IMAGE";
    private static final String TAG = "ImageOfferActivity";
    @BindView(R.id.header)
    ImageView mHeader;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.text)
    TextView mText;
    private BottomSheetBehavior<View> mBottomSheetBehavior;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before bind and the base setup calls, since all of them look up
        // views in it.
        setContentView(getLayout());
        ButterKnife.bind(this);

        setupToolbar();
        setupLinkButton();

        // Hidden only on null or empty text; unlike the link button's URL, a whitespace-only title
        // still shows.
        if (mOffer.getTitle() == null || mOffer.getTitle().isEmpty()) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(mOffer.getTitle());
        }
        mText.setText(mOffer.getLongDesc());

        String imageUrl;
        // For offers of another type, the fallback extra is absent when the intent came from the
        // two-argument createIntent, which leaves imageUrl null.
        if (Offer.TYPE_IMAGE.equals(mOffer.getType())) {
            imageUrl = mOffer.getFullImageUrl();
        } else {
            // if the offer is not a picture offer, the fallback image from the intent is used
            imageUrl = getIntent().getStringExtra(EXTRA_FALLBACK_IMAGE);
        }

        // orientation 0 is landscape
        if (mOffer.getOrientation() == Offer.ORIENTATION_LANDSCAPE) {
            setupForLandscape(imageUrl);
        } else { // portrait
            setupForPortrait(imageUrl);
        }
    }

    private int getLayout() {
        // Uses the same orientation test as onCreate, so the layout and the setup path always
        // match.
        if (mOffer.getOrientation() == Offer.ORIENTATION_LANDSCAPE) {
            return R.layout.activity_offer_image;
        } else { // portrait mode
            return R.layout.activity_offer_image_portrait;
        }
    }

    private void setupForLandscape(String imageUrl) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // A target height of 0 lets Picasso keep the aspect ratio, so on a 1080 px wide screen a
        // 1600x900 image is drawn at about 1080 by 608.
        Picasso.get().load(imageUrl).resize(displayMetrics.widthPixels, 0).into(mHeader);
    }

    private void setupForPortrait(String imageUrl) {
        Picasso.get().load(imageUrl).into(mHeader);
        View bottomSheet = ButterKnife.findById(this, R.id.bottomsheet);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // The collapsed sheet shows 128 dp, converted to pixels for this screen.
        mBottomSheetBehavior.setPeekHeight(ViewUtils.dpToPx(this, 128));
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // Tapping the sheet expands it fully.
        bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    public static Intent createIntent(Context context, Offer offer) {
        return createIntent(context, offer, null);
    }

    /**
     * This method is used for starting an offer. If the offer does not have an image (only a title and a text)
     * It will use the fallback image.
     */
    public static Intent createIntent(Context context, Offer offer, String fallbackImage) {
        Intent intent = new Intent(context, ImageOfferActivity.class);
        intent.putExtra(EXTRA_OFFER_DATA, offer);
        // The extra is added only when given, so getStringExtra later returns null otherwise.
        if (fallbackImage != null) {
            intent.putExtra(EXTRA_FALLBACK_IMAGE, fallbackImage);
        }
        return intent;
    }
}
