package de.selvavex.app.network.withoutRobospice;

import android.content.Context;

import de.selvavex.app._app.MyApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the session cookie of the login (MyApplication.cookie) to every request. Like the Picasso
 * client, it sends only the part before the first ';'. Before the first login nothing is added.
 */
public class AddCookiesInterceptor implements Interceptor {

    public AddCookiesInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String cookie = MyApplication.cookie;
        if (cookie != null) {
            builder.addHeader("Cookie", cookie.split(";")[0]);
        }
        return chain.proceed(builder.build());
    }
}
