/*
 * OkHttp interceptor, installed by RetrofitManager, that passes each request on unchanged and
 * returns the response as received.
 */
package de.norlevex.locationlibrary.server;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        return chain.proceed(request);
    }
}
