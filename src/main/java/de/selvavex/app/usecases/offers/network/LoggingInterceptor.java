/*
 * An OkHttp interceptor that logs each outgoing request with its body through Timber, passes it on
 * down the chain, then logs the response headers and full body text. It returns a rebuilt response
 * carrying that same text, so callers can still read the body after it was logged.
 */
package de.selvavex.app.usecases.offers.network;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;

import timber.log.Timber;

/**
 * Logs the request with its body and the response headers and body.
 */
public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The request is logged before the chain proceeds, so it shows up even if the network call
        // then throws.
        Timber.i(String.format("Request: %s body: %s",
                request.toString(),
                bodyToString(request)));
        Response response = chain.proceed(chain.request());

        // logging the response
        Timber.i(String.format("Response Headers: %s",
                response.headers()));
        String responseBody = response.body().string();
        Timber.i(String.format("Response Body decrypted: %s",
                responseBody));
        // the body can only be read once, so the response is rebuilt with the logged content
        response = response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(), responseBody))
                .build();
        return response;
    }

    private static String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            if (copy.body() == null) {
                // Requests without a body, such as GETs, are logged with an empty body string.
                return "";
            }
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
