/*
 * Plays a video offer. createIntent puts the offer into an intent under EXTRA_OFFER_DATA, and
 * onCreate, once super.onCreate has run, uses mOffer for the toolbar title, the link button and
 * the stream URL.
 */
package de.selvavex.app.usecases.offers.usecases.video_offer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import de.selvavex.app.R;
import de.selvavex.app.usecases.offers.model.Offer;
import de.selvavex.app.usecases.offers.usecases.OfferBaseActivity;

import timber.log.Timber;

/**
 * Plays a video offer ("MOV"), streamed from the offer's data URL.
 */
public class VideoOfferActivity extends OfferBaseActivity {
    private static final String TAG = "VideoOfferActivity";
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_video);

        setupToolbar(mOffer.getTitle());
        setupLinkButton();

        mVideoView = findViewById(R.id.videoView);
        // The MediaController gives the user play, pause and seek controls over the VideoView.
        mVideoView.setMediaController(new MediaController(this));
        Timber.d("VideoOfferActivity url=%s", mOffer.getFullDataUrl());
        mVideoView.setVideoURI(Uri.parse(mOffer.getFullDataUrl()));
        // start can be called right after setting the URI, because VideoView begins playback once
        // the stream is prepared.
        mVideoView.start();
    }

    public static Intent createIntent(Context context, Offer offer) {
        Intent intent = new Intent(context, VideoOfferActivity.class);
        // putExtra accepts the offer, so Offer is Parcelable or Serializable.
        intent.putExtra(EXTRA_OFFER_DATA, offer);
        return intent;
    }
}
