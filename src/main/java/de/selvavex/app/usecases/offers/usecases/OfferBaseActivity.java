/*
 * Shared base for the offer screens. onCreate takes the Offer passed as a Parcelable intent extra
 * and builds a Retrofit OfferService; subclasses then call setupToolbar and setupLinkButton after
 * their own setContentView. The toolbar's home button routes to onBackPressed, so both ways back
 * close the screen with a slide animation. The link button opens the offer's URL in whatever app
 * handles ACTION_VIEW.
 */
package de.selvavex.app.usecases.offers.usecases;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.squareup.okhttp.OkHttpClient;

import de.selvavex.app.BuildConfig;
import de.selvavex.app.R;
import de.selvavex.app.usecases.offers.model.Offer;
import de.selvavex.app.usecases.offers.network.OfferService;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

import timber.log.Timber;

/**
 * Parent class for all offer activities. Handles basic setup
 */
public class OfferBaseActivity extends AppCompatActivity {
    /**
     * Intent key under which the Offer Parcelable is expected; ImageOfferActivity.createIntent
     * puts the offer there.
     */
    protected final static String EXTRA_OFFER_DATA = "EXTRA_OFFER_DATA";
    protected Offer mOffer;
    private OfferService mOfferService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when the intent lacks the extra, and the link and setup methods below then
        // fail on it.
        mOffer = getIntent().getParcelableExtra(EXTRA_OFFER_DATA);

        initNetwork();
    }

    /**
     * Needs to be called in onResume of all subclasses
     */
    @Override
    protected void onResume() {
        super.onResume();

        Timber.d("OfferBaseActivity onResume");
        Timber.d("OfferBaseActivity offer=" + mOffer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void openLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(mOffer.getUrl()));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide animation applies to the closing transition.
        this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    protected void setupToolbar() {
        setupToolbar(null);
    }

    protected void setupToolbar(String title) {
        // Requires the subclass layout to contain R.id.toolbar and to be set already; otherwise
        // the action bar stays null and the calls below fail.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enable the Up button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (title != null) {
            setTitle(title);
        } else {
            // An empty title rather than none, so the activity's default label is not shown.
            setTitle("");
        }
    }

    /**
     * Setup of the floating button for opening the link
     */
    protected void setupLinkButton() {
        Button linkButton = ButterKnife.findById(this, R.id.linkButton);

        // A URL made only of whitespace counts as missing, so the button is hidden for it too.
        if (mOffer.getUrl() == null || mOffer.getUrl().trim().isEmpty()) {
            linkButton.setVisibility(View.GONE);
        } else {
            linkButton.setText(mOffer.getUrlTitle());
            linkButton.setVisibility(View.VISIBLE);

            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink();
                }
            });
        }
    }

    private void initNetwork() {
        OkHttpClient okHttpClient = new OkHttpClient();

        // Unlike OfferService.Factory, this adapter logs through Retrofit's own FULL log level and
        // adds no OkHttp interceptor.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(BuildConfig.OFFER_SERVER_ADRESS)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        mOfferService = restAdapter.create(OfferService.class);
    }

    public OfferService getOfferService() {
        return mOfferService;
    }
}
