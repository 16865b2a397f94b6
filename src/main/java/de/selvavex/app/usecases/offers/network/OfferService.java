/*
 * Declares the offer server's REST endpoints as a Retrofit interface. Each method maps to a GET or
 * POST under /mobileApi, fills path, query, body or form fields from its arguments, and delivers
 * its result asynchronously to the given Callback. The nested Factory builds an implementation
 * against the server address from BuildConfig, using an OkHttp client that logs full request and
 * response bodies at debug level through Timber.
 */
package de.selvavex.app.usecases.offers.network;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import de.selvavex.app.BuildConfig;
import de.selvavex.app.usecases.offers.model.LocationHeader;
import de.selvavex.app.usecases.offers.model.OfferSettings;
import de.selvavex.app.usecases.offers.model.OfferTracking;
import de.selvavex.app.usecases.offers.model.OfferWrapper;
import de.selvavex.app.usecases.offers.model.UserInfo;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Streaming;

import timber.log.Timber;

/**
 * Service implementation for communication with the mobile api.
 */
public interface OfferService {

    @GET("/mobileApi/location/{locationId}/getHeader")
    void getText(@Path("locationId") int locationId, Callback<LocationHeader> callback);

    @GET("/mobileApi/offer")
    void listOffers(@Query("locationID") int locationId, Callback<List<OfferWrapper>> callback);

    /**
     * Streaming keeps Retrofit from buffering the file in memory; the caller reads the raw
     * Response body itself.
     */
    @Streaming
    @GET("/mobileApi/offer/{offerId}/getData")
    void getFile(@Path("offerId") int offerId, @Query("filePath") String filePath, Callback<Response> callback);

    @GET("/mobileApi/location/{locationId}/settings")
    void getSettings(@Path("locationId") int locationId, Callback<OfferSettings> callback);

    @POST("/mobileApi/offer/{offerId}/addView")
    void trackOfferView(@Path("offerId") int offerId, @Body OfferTracking offerTracking, Callback<Response> callback);

    @POST("/mobileApi/location/{locationId}/addView")
    void trackLocationView(@Path("locationId") int locationId, @Body UserInfo body, Callback<Response> callback);

    /**
     * Sent as a form-urlencoded body carrying the three named fields.
     */
    @POST("/mobileApi/setDeviceToken")
    @FormUrlEncoded
    void setDeviceToken(@Field("deviceToken") String deviceToken, @Field("userID") String userId, @Field("os") String os, Callback<Response> callback);

    class Factory {
        /**
         * Each call builds a new OkHttpClient and adapter, so callers keep the returned service
         * rather than creating one per request.
         */
        public static OfferService createApi() {
            OkHttpClient client = new OkHttpClient();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Timber.d(message);
                }
            });
            // BODY level writes the headers and complete bodies of both requests and responses
            // into the log.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            client.interceptors().add(logging);

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setClient(new OkClient(client))
                    .setEndpoint(BuildConfig.OFFER_SERVER_ADRESS)
                    .build();

            return restAdapter.create(OfferService.class);
        }
    }
}
