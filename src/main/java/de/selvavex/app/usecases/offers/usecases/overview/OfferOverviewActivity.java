/*
 * Shows the offers of one hotspot, whose ID and name arrive as intent extras written by the
 * createIntent factories. onCreate chooses the normal or fullscreen layout, binds the views and
 * sets up the adapter. It then starts two independent async requests. The header request adds a
 * greeting row at the top and builds the header image URL, which also becomes the default image
 * for text rows and the extra passed to image offers. The offers request appends the offer rows.
 * Tapping a row reports the view, then opens a video screen or an image screen, or downloads a PDF
 * to the external cache and hands it to a viewer. Back and the up button record the hotspot as
 * opened in OfferManager.
 */
package de.selvavex.app.usecases.offers.usecases.overview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.squareup.picasso.Picasso;

import de.norlevex.locationlibrary.model.MyLocation;
import de.selvavex.app.BuildConfig;
import de.selvavex.app.R;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.helper.FileUtils;
import de.selvavex.app.model.Account;
import de.selvavex.app.model.Hotspot;
import de.selvavex.app.usecases.offers.model.LocationHeader;
import de.selvavex.app.usecases.offers.model.Offer;
import de.selvavex.app.usecases.offers.model.OfferTracking;
import de.selvavex.app.usecases.offers.model.OfferWrapper;
import de.selvavex.app.usecases.offers.model.UserInfo;
import de.selvavex.app.usecases.offers.network.OfferManager;
import de.selvavex.app.usecases.offers.network.OfferService;
import de.selvavex.app.usecases.offers.usecases.image_offer.ImageOfferActivity;
import de.selvavex.app.usecases.offers.usecases.video_offer.VideoOfferActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class OfferOverviewActivity extends AppCompatActivity implements OfferAdapter.OfferSelectListener {

    private final static String EXTRA_HOTSPOT_ID = "EXTRA_HOTSPOT_ID";
    private final static String EXTRA_HOTSPOT_NAME = "EXTRA_HOTSPOT_NAME";
    private final static String EXTRA_SHOW_SUBTITLE = "EXTRA_SHOW_SUBTITLE";
    private final static String EXTRA_FULLSCREEN = "EXTRA_FULLSCREEN";
    private final static String TAG = "OfferOverviewActivity";
    /**
     * The hotspot ID used when the intent lacks the extra; it is passed to every request
     * unchanged.
     */
    private static final int ID_NONE = -1;
    /**
     * Not private, because OfferOverviewActivity_ViewBinding assigns these view fields directly
     * when ButterKnife.bind runs.
     */
    ImageView mHeaderView;
    TextView mTitle;
    TextView mSubTitle;
    CollapsingToolbarLayout mToolbarLayout;
    RecyclerView mOfferList;
    View mOverlay;
    CircularProgressView mCircularProgressView;
    private OfferAdapter mOfferAdapter;
    private OfferService mOfferService;
    private String mName;
    private int mHotspotId;
    /**
     * Null until the header request succeeds, so an image offer opened before that receives null.
     */
    private String mHeaderUrl;
    private boolean mFullscreen;
    private OfferManager mOfferManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOfferManager = new OfferManager(this);
        // Must be read before setContentView, because it selects the layout and initToolbar checks
        // it too.
        mFullscreen = getIntent().getBooleanExtra(EXTRA_FULLSCREEN, false);
        if (mFullscreen) {
            setContentView(R.layout.activity_offer_overview_fullscreen);
        } else {
            setContentView(R.layout.activity_offer_overview);
        }
        // Must follow setContentView, since binding looks the views up in the inflated layout. It
        // must also precede any use of mOfferList, mTitle and the other bound fields.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mName = getIntent().getStringExtra(EXTRA_HOTSPOT_NAME);
        mHotspotId = getIntent().getIntExtra(EXTRA_HOTSPOT_ID, ID_NONE);
        // Relies on setSupportActionBar above, because getSupportActionBar returns the toolbar set
        // there.
        initToolbar();
        // Clears the title until the header request succeeds and sets the hotspot name.
        setTitle("");
        // The service must exist before the fetches and the location tracking below.
        initNetwork();
        mOfferList.setLayoutManager(new LinearLayoutManager(this));
        mOfferAdapter = new OfferAdapter();
        mOfferAdapter.setSelectListener(this);
        mOfferList.setAdapter(mOfferAdapter);

        // Both requests finish in either order. The greeting row still ends up at position 0,
        // because it is always inserted at the top.
        fetchHotspotData(mHotspotId);
        fetchOffers(mHotspotId);

        // Defaults to true, so only an explicit false hides the subtitle.
        boolean showSubtitle = getIntent().getBooleanExtra(EXTRA_SHOW_SUBTITLE, true);
        if (!showSubtitle) {
            mSubTitle.setVisibility(View.GONE);
        }
        UserInfo userInfo = getUserInfo();
        // Fire-and-forget view tracking; both callbacks are empty, so failures are ignored.
        mOfferService.trackLocationView(mHotspotId, userInfo, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @NonNull
    private OfferTracking getOfferTrackingInfo() {
        Account account = DataManager.INSTANCE.getAccount();
        OfferTracking offerTracking = new OfferTracking();
        if (account != null) {
            offerTracking.setUserId(account.getId());
        } else {
            offerTracking.setUserId("-1");
        }
        offerTracking.setLocationId(String.valueOf(mHotspotId));
        return offerTracking;
    }

    @NonNull
    private UserInfo getUserInfo() {
        Account account = DataManager.INSTANCE.getAccount();
        UserInfo userInfo = new UserInfo();
        if (account != null) {
            userInfo.setUserId(account.getId());
        } else {
            userInfo.setUserId("-1");
        }
        return userInfo;
    }

    private void fetchHotspotData(final int id) {
        mOfferService.getText(id, new Callback<LocationHeader>() {
            @Override
            public void success(LocationHeader locationHeader, Response response) {
                Timber.d("locationHeader=%s", locationHeader);
                // Without an account, the welcome text is filled with empty names.
                String firstName = "";
                String lastName = "";
                Account account = DataManager.INSTANCE.getAccount();
                if (account != null) {
                    firstName = DataManager.INSTANCE.getAccount().getFirstname();
                    lastName = DataManager.INSTANCE.getAccount().getLastname();
                }
                OfferWrapper offerWrapper = new OfferWrapper();
                Offer offer = new Offer();
                offer.setShortDesc(locationHeader.getText());
                if (locationHeader.getWelcomeText() != null) {
                    // The welcome text is a format string that takes the first name and then the
                    // last name. For example, "Hi %s %s" becomes "Hi <first> <last>". When it is
                    // null, the greeting keeps no title.
                    offer.setTitle(String.format(locationHeader.getWelcomeText(), firstName, lastName));
                }
                offerWrapper.setOffer(offer);
                offer.setType(Offer.TYPE_GREETING);

                // A visible title is recoloured only when the colour parses. Otherwise the title
                // and subtitle are both hidden.
                if (locationHeader.isTitleVisible()) {
                    Integer color = parseColor(locationHeader.getTitleColor());
                    // null is the failure value of parseColor and leaves the title colours
                    // unchanged.
                    if (color != null) {
                        mTitle.setTextColor(color);
                        mSubTitle.setTextColor(color);
                    }
                } else {
                    mTitle.setVisibility(View.GONE);
                    mSubTitle.setVisibility(View.GONE);
                }
                if (locationHeader.isBlurVisible()) {
                    mOverlay.setVisibility(View.VISIBLE);
                } else {
                    mOverlay.setVisibility(View.GONE);
                }

                setTitle(mName);
                mTitle.setText(mName);

                // Always inserted at the top, so it stays first even if the offer list arrived
                // earlier. Its type gives it view type 10 in the adapter.
                mOfferAdapter.addOfferWrapperToTop(offerWrapper);
                // Built from the server address, the hotspot ID and the header's file path. The
                // fixed locale keeps the %d output independent of the device locale.
                mHeaderUrl = String.format(Locale.GERMANY, "%s/mobileApi/location/%d/getImage?filePath=%s", BuildConfig.OFFER_SERVER_ADRESS, id, locationHeader.getFilePath());
                // Redraws the text rows, which show this URL as their image.
                mOfferAdapter.setDefaultImage(mHeaderUrl);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Scales the header to the screen width. A height of 0 lets Picasso keep the
                // aspect ratio.
                Picasso.get().load(mHeaderUrl).resize(metrics.widthPixels, 0).into(mHeaderView);
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
            }
        });
    }

    /**
     * Returns the parsed colour or null if parsing fails. colorString must not be null, since
     * length() is called outside the try.
     */
    private Integer parseColor(String colorString) {
        Timber.d("colorString = %s", colorString);
        // expand the short "#RGB" form to "#RRGGBB"
        if (colorString.length() == 4 && colorString.charAt(0) == '#') {
            String red = colorString.substring(1, 2);
            String green = colorString.substring(2, 3);
            String blue = colorString.substring(3, 4);
            // For example, "#1a2" becomes "#11aa22". Any string that is not four characters
            // starting with '#' goes to Color.parseColor unchanged.
            colorString = '#' + StringUtils.repeat(red, 2) + StringUtils.repeat(green, 2) + StringUtils.repeat(blue, 2);
        }
        Timber.d("colorString repeated = %s", colorString);

        try {
            // Throws for formats Color does not know; the catch turns that into null.
            int color = Color.parseColor(colorString);
            Timber.d("result = %s", color);
            return color;
        } catch (Exception ex) {
            Timber.e(ex);
            return null;
        }
    }

    private void initToolbar() {
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The mask keeps only the size bucket (small to xlarge) of the screen layout.
        final int screenSize =
                getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;


        // On large and xlarge screens outside fullscreen mode, the up button shows a close icon
        // instead of the default arrow.
        if (!mFullscreen && (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
        }
    }

    private void initNetwork() {
        mOfferService = OfferService.Factory.createApi();
    }

    private void fetchOffers(int id) {
        mOfferService.listOffers(id, new Callback<List<OfferWrapper>>() {
            @Override
            public void success(List<OfferWrapper> offerWrappers, Response response) {
                // Appended after any rows already present, including the greeting if it came
                // first.
                mOfferAdapter.addOfferWrappers(offerWrappers);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure is only logged; the list keeps whatever rows it already has.
                Timber.e("mOfferService.listOffers failure() called with: error = [" + error.toString() + "]");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up is routed through onBackPressed, so the opened-offer record is written for both
        // exits.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Defaults: the subtitle is shown and the layout is not fullscreen.
     */
    public static Intent createIntent(Context context, Hotspot hotspot) {
        return createIntent(context, hotspot, true, false);
    }

    public static Intent createIntent(Context context, Hotspot hotspot, boolean showSubtitle, boolean fullscreen) {
        Intent intent = new Intent(context, OfferOverviewActivity.class);
        intent.putExtra(EXTRA_HOTSPOT_ID, hotspot.getId());
        intent.putExtra(EXTRA_HOTSPOT_NAME, hotspot.getName());
        intent.putExtra(EXTRA_SHOW_SUBTITLE, showSubtitle);
        intent.putExtra(EXTRA_FULLSCREEN, fullscreen);
        return intent;
    }

    public static Intent createIntent(Context context, int hotspotId, String hotspotName, boolean showSubtitle, boolean fullscreen) {
        Intent intent = new Intent(context, OfferOverviewActivity.class);
        intent.putExtra(EXTRA_HOTSPOT_ID, hotspotId);
        intent.putExtra(EXTRA_HOTSPOT_NAME, hotspotName);
        intent.putExtra(EXTRA_SHOW_SUBTITLE, showSubtitle);
        intent.putExtra(EXTRA_FULLSCREEN, fullscreen);
        return intent;
    }

    /**
     * Sets no subtitle extra, so onCreate shows the subtitle. It also sets no fullscreen extra, so
     * the normal layout is used.
     */
    public static Intent createIntent(Context context, MyLocation location) {
        Intent intent = new Intent(context, OfferOverviewActivity.class);
        intent.putExtra(EXTRA_HOTSPOT_ID, location.getIdLocation());
        intent.putExtra(EXTRA_HOTSPOT_NAME, location.getNameApp());
        return intent;
    }

    public static Intent createIntent(Context context, MyLocation location, boolean fullscreen) {
        Intent intent = new Intent(context, OfferOverviewActivity.class);
        intent.putExtra(EXTRA_HOTSPOT_ID, location.getIdLocation());
        intent.putExtra(EXTRA_HOTSPOT_NAME, location.getNameApp());
        intent.putExtra(EXTRA_FULLSCREEN, fullscreen);
        return intent;
    }

    @Override
    public void onOfferSelected(Offer offer) {
        // Sent for every tapped offer before routing, including greetings, which open nothing.
        mOfferService.trackOfferView(offer.getId(), getOfferTrackingInfo(), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e("mOfferService.trackOfferView failure: " + error);
            }
        });
        final String type = offer.getType();
        Intent intent = null;
        // Greeting opens nothing and a document is handled inline, so neither sets an intent.
        // Every other type, including TYPE_IMAGE and unknown strings, opens the image screen with
        // the header URL.
        switch (type) {
            case Offer.TYPE_GREETING:
                break;
            case Offer.TYPE_VIDEO:
                intent = VideoOfferActivity.createIntent(this, offer);
                break;
            case Offer.TYPE_DOCUMENT:
                downloadAndOpenPDF(offer);
                break;
            default:
                intent = ImageOfferActivity.createIntent(this, offer, mHeaderUrl);
                break;
        }
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }


    /**
     * Returns a PDF view intent only when some installed activity can handle it, with no-history
     * and read-permission flags set. Otherwise it returns the store page intent below.
     */
    private Intent openDocumentOffer(String filePath) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(Uri.parse(filePath), "application/pdf");
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0) {
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return target;
        } else {
            // no PDF viewer installed, send the user to the store
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer");
            return new Intent(Intent.ACTION_VIEW, uri);
        }
    }

    private void downloadAndOpenPDF(final Offer offer) {
        // Takes the text from the last '/' onward, so the slash is kept. For example,
        // "files/Menu.PDF" gives "/Menu.PDF", which is then stored as "menu.pdf" inside the cache
        // directory.
        String name = offer.getData().substring(offer.getData().lastIndexOf('/'));
        File cacheDir = getExternalCacheDir();
        final File pdfFile = new File(cacheDir, name.toLowerCase().trim());
        // A file already cached under the lowercased name is opened straight away, without a
        // download.
        if (pdfFile.isFile() && pdfFile.exists()) {
            String path = FileUtils.getUriForFile(this, pdfFile).toString();
            Intent intent = openDocumentOffer(path);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } else {
            mCircularProgressView.setVisibility(View.VISIBLE);
            mOfferService.getFile(offer.getId(), offer.getData(), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    // The size from the response headers becomes the progress maximum, and the
                    // spinner switches to a determinate bar.
                    long size = FileUtils.getContentSizeFromHeader(response);
                    mCircularProgressView.setIndeterminate(false);
                    mCircularProgressView.setMaxProgress(size);
                    InputStream inputStream = null;
                    try {
                        inputStream = response.getBody().in();
                        // The listener receives the running total of bytes written, which drives
                        // the progress bar.
                        FileUtils.streamInFile(pdfFile, inputStream, new FileUtils.ProgressListener() {
                            @Override
                            public void onBytesLoaded(long totalBytesRead) {
                                mCircularProgressView.setProgress(totalBytesRead);
                            }
                        });
                        // The stream is closed and the spinner hidden before the viewer opens.
                        inputStream.close();
                        mCircularProgressView.setVisibility(View.GONE);
                        String uri = FileUtils.getUriForFile(OfferOverviewActivity.this, pdfFile).toString();
                        Intent intent = openDocumentOffer(uri);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    } catch (IOException e) {
                        // On a stream error the spinner is hidden, the partial file is removed and no viewer opens.
                        e.printStackTrace();
                        IOUtils.closeQuietly(inputStream);
                        pdfFile.delete();
                        mCircularProgressView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Timber.e("mOfferService.getFile failure: " + error);
                    // On a request failure, the user sees a no-connection toast and the spinner is
                    // hidden.
                    Toast.makeText(OfferOverviewActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                    mCircularProgressView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Recorded before super finishes the activity; the up button reaches this method too.
        mOfferManager.openedOffer(mHotspotId);
        super.onBackPressed();
    }
}
