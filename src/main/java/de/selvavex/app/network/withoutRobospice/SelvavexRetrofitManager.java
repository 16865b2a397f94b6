/*
 * Builds the Retrofit service for the calls in this package, and the OkHttp client behind it, once
 * per process. On first use, getService points Retrofit at AppConfig.GENERAL_SERVER_URL, decodes
 * JSON with Gson, exposes RxJava2 types and takes its client from getOkHttpClient. Both results
 * stay in static fields and are returned on later calls.
 */
package de.selvavex.app.network.withoutRobospice;

import de.selvavex.app._app.AppConfig;
import de.selvavex.app._app.MyApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SelvavexRetrofitManager {


    public static final String CACHE_CONTROL = "Cache-Control";

    private static final String TAG = "KuoniRetrofitManager";

    /**
     * Cached service: null until getService first runs, then reused for every later call.
     */
    private static SelvavexService sSelvavexService;

    //Timeout
    private static final int TIMEOUT = 300;

    private static OkHttpClient okhttpclient;


    public static SelvavexService getService() {
        if (sSelvavexService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.GENERAL_SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(getOkHttpClient())
                    .build();
            sSelvavexService = retrofit.create(SelvavexService.class);

        }

        return sSelvavexService;
    }


    /**
     * Builds the shared client lazily. Every request passes through the cookie interceptor made
     * from the application context, and connect, read and write each time out after 300 seconds,
     * that is five minutes.
     */
    private static OkHttpClient getOkHttpClient() {
        if (okhttpclient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new AddCookiesInterceptor(MyApplication.getContext()))
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS);

                okhttpclient = builder.build();

        }
        return okhttpclient;
    }


}
