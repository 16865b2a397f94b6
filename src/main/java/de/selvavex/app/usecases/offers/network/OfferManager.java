/*
 * Decides when to ask a screen to show a location's offer, and in kiosk mode schedules a repeat
 * showing. getSettings caches the fetched settings in a static field, and openedOffer stamps the
 * time an offer was shown for each location id. registerTimedOffer compares that stamp with the
 * cached open interval, then either shows the offer now or posts a delayed Runnable on a shared
 * Handler. The timestamps, settings, Handler and pending Runnable are static and shared by every
 * instance, while the callback belongs to one instance and is cleared through
 * unregisterTimedOffer.
 */
package de.selvavex.app.usecases.offers.network;

import android.content.Context;
import android.os.Handler;

import de.selvavex.app._app.MyApplication;
import de.selvavex.app.usecases.offers.model.OfferSettings;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings({"JavaDoc"})
public class OfferManager {
    // Created by the first constructor call; with no Looper argument it posts to the Looper of the
    // thread that first built an OfferManager.
    private static Handler mHandler;
    // At most one delayed showing is pending across all instances, since scheduling a new one
    // removes the old.
    private static Runnable mRunnable;
    // Maps each location id to the System.currentTimeMillis() value at which its offer was last
    // opened; it is filled only by openedOffer in kiosk mode.
    private static HashMap<Integer, Long> slastTimeOpened;
    private static OfferSettings sCurrentOfferSettingsOfLocation;
    private static String TAG = "OfferManager";
    private OfferService mOfferService;
    private ShowOfferCallback mShowOfferCallback;

    public OfferManager(Context context) {
        if (slastTimeOpened == null) {
            slastTimeOpened = new HashMap<>();
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mOfferService = OfferService.Factory.createApi();
    }

    /**
     * @param locationId
     * @param callback   may be null
     */
    public void getSettings(int locationId, final Callback<OfferSettings> callback) {
        mOfferService.getSettings(locationId, new Callback<OfferSettings>() {
            @Override
            public void success(OfferSettings offerSettings, Response response) {
                // Cached before the caller's callback runs, so registerTimedOffer can use it even
                // when no callback was given.
                sCurrentOfferSettingsOfLocation = offerSettings;
                if (callback != null) {
                    callback.success(offerSettings, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }


    public void registerTimedOffer(int locationId, ShowOfferCallback callback) {
        // Stored before the checks below, so even an early return leaves the new callback,
        // possibly null, in place for a Runnable this instance already posted.
        mShowOfferCallback = callback;

        if (MyApplication.LoginMode.KIOSK_MODE != MyApplication.getLoginMode()) {
            return;
        }
        if (callback == null) {
            return;
        }

        // kiosk mode is on
        Long lastTimeOpened = slastTimeOpened.get(locationId);
        if (lastTimeOpened == null) {
            // offer has never been displayed
            if (mShowOfferCallback != null) {
                // The cached settings passed here may still be null or may belong to another
                // location.
                mShowOfferCallback.showOffer(false, sCurrentOfferSettingsOfLocation);
            }
        } else {
            // offer has been displayed. We need to check if it should be displayed again
            if (sCurrentOfferSettingsOfLocation == null || sCurrentOfferSettingsOfLocation.getIdLocation() != locationId) {
                // in case the offer settings have not been loaded or the saved offer settings are not from the current location -> load from server
                if (mShowOfferCallback != null) {
                    mShowOfferCallback.showOffer(false, sCurrentOfferSettingsOfLocation);
                }
                // create seperate api request
                getSettings(locationId, null);
            } else {
                if (sCurrentOfferSettingsOfLocation.getOpenInterval() == null || sCurrentOfferSettingsOfLocation.getOpenInterval() == 0) {
                    // no timed offer since interval = 0 or not set
                    return;
                }

                long duration = System.currentTimeMillis() - lastTimeOpened;
                // The interval is in minutes: an interval of 5 gives 300000 ms, and if the offer
                // was opened 120000 ms ago, 180000 ms remain and the Runnable below is posted with
                // that delay.
                long offeDuration = sCurrentOfferSettingsOfLocation.getOpenInterval() * 60 * 1000;
                if (duration >= offeDuration) {
                    // offer needs to be shown now
                    if (mShowOfferCallback != null) {
                        mShowOfferCallback.showOffer(true, sCurrentOfferSettingsOfLocation);
                    }
                } else {
                    // offer will be opened later
                    if (mRunnable != null) {
                        // Drops a showing that is still pending, so two timers never run at once.
                        mHandler.removeCallbacks(mRunnable);
                    }
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mShowOfferCallback != null) {
                                // Reads the static settings when it fires, so a getSettings call
                                // made in the meantime changes what is shown.
                                mShowOfferCallback.showOffer(true, sCurrentOfferSettingsOfLocation);
                            }

                        }
                    };
                    long remainingTime = offeDuration - duration;
                    mHandler.postDelayed(mRunnable, remainingTime);
                }
            }
        }
    }

    public void openedOffer(int locationId) {
        if (MyApplication.LoginMode.KIOSK_MODE != MyApplication.getLoginMode()) {
            return;
        }

        // Overwrites any earlier stamp for the location, so the interval counts from the latest
        // opening.
        slastTimeOpened.put(locationId, System.currentTimeMillis());
    }

    /**
     * Removes the saved callback (prevents leaking of Activity or Fragment)
     */
    public void unregisterTimedOffer() {
        mShowOfferCallback = null;
    }

    public interface ShowOfferCallback {
        void showOffer(boolean timed, OfferSettings offerSettings);
    }

}
