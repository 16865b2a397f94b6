package de.selvavex.app.retrofit;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;
import de.selvavex.app._app.MyApplication;

import java.io.IOException;

import timber.log.Timber;

/**
 * Takes the Set-Cookie of the relogin reply as the new session, the same way LoginActivity
 * stores the cookie of gCK.
 */
public class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String setCookie = response.header("Set-Cookie");
        if (setCookie != null) {
            Timber.d("Set-Cookie relogin");
            LocationManagerSelvaVex.COOKIE = setCookie;
            MyApplication.setCookie(setCookie);
        }
        return response;
    }
}
