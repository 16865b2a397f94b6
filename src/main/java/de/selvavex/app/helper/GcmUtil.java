package de.selvavex.app.helper;

import android.content.Context;

import de.selvavex.app.usecases.offers.network.OfferService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Push notifications: hands the device's push token to the offers server.
 */
public class GcmUtil {

    /**
     * Sends the token together with the stored reader ID. The result is only logged.
     */
    public static void sendRegistrationToServer(Context context, String token) {
        String userId = context.getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE).getString("ID", "");
        OfferService.Factory.createApi().setDeviceToken(token, userId, "android", new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                Timber.d("device token sent");
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e("setDeviceToken failure: " + error);
            }
        });
    }
}
