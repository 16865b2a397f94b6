package de.selvavex.app.usecases.bookmarks.service;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import de.selvavex.app._app.AppConfig;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

import timber.log.Timber;

/**
 * Builds a Retrofit 1 adapter for SelvaVexService against the fixed endpoint.
 */
public class BookmarksApi {

    private SelvaVexService bookmarksService;

    public BookmarksApi() {
        OkHttpClient client = new OkHttpClient();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Timber.d(message);
            }
        });

        // BASIC writes only the request and response lines to Timber debug, never the Cookie token
        // or the bodies. The adapter below also logs at BASIC, so each call is logged twice.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        client.interceptors().add(loggingInterceptor);

        RestAdapter bookmarksRestAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(AppConfig.GENERAL_SERVER_URL)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();

        bookmarksService = bookmarksRestAdapter.create(SelvaVexService.class);
    }

    public SelvaVexService getBookmarksService() {
        return bookmarksService;
    }
}
