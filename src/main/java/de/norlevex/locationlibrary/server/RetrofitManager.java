/*
 * Builds, once per instance, the Retrofit proxy for the localization server: an OkHttp client
 * carrying RequestInterceptor, wrapped as Retrofit's client, with full request and response
 * logging. The endpoint is read from LocationManagerSelvaVex.LOCALIZATION_END_POINT when the
 * constructor runs, so changing that field later does not redirect an existing instance.
 */
package de.norlevex.locationlibrary.server;

import com.squareup.okhttp.OkHttpClient;

import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RetrofitManager {

    private ServerLocalization mServer_localization;

    public RetrofitManager() {

        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(new RequestInterceptor());

        OkClient okClient = new OkClient(client);

        mServer_localization = new RestAdapter
                .Builder()
                .setClient(okClient)
                .setEndpoint(LocationManagerSelvaVex.LOCALIZATION_END_POINT)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build()
                .create(ServerLocalization.class);
    }

    public ServerLocalization getServer_localization() {
        return mServer_localization;
    }
}
