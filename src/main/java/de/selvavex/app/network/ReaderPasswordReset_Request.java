/*
 * Asks the server to reset a reader's password by posting f=readerPasswordReset with a JSON object
 * holding only the email to AppConfig.SERVER_URL, and returns the ReaderPasswordReset_JSON body
 * taken from the ResponseEntity of exchange. The app-wide cookie goes with the request. When
 * encryption is on, LoggerInterceptor matches "readerPasswordReset" and encrypts the form with the
 * stored GCK.
 */
package de.selvavex.app.network;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import de.selvavex.app._app.AppConfig;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.activities.LoginActivity;
import de.selvavex.app.json.ReaderPasswordReset_JSON;

import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ReaderPasswordReset_Request extends SpringAndroidSpiceRequest<ReaderPasswordReset_JSON> {

    private String email;
    private String key;
    private LoginActivity loginActivity;


    public ReaderPasswordReset_Request(String email, String key, LoginActivity loginActivity) {
        super(ReaderPasswordReset_JSON.class);
        this.loginActivity = loginActivity;
        this.email = email;
        this.key = key;
    }

    @Override
    public ReaderPasswordReset_JSON loadDataFromNetwork() throws Exception {
        String json = "{\"email\":" + JSONObject.quote(email) + "}";

        String url = AppConfig.SERVER_URL;
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("f", "readerPasswordReset");
        map.add("json", json);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // MyApplication.cookie is read when the request runs, so the current app cookie is the one
        // sent.
        headers.add("Cookie", MyApplication.cookie);
        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(map, headers);

        ResponseEntity<ReaderPasswordReset_JSON> responseEntity =
                getRestTemplate().exchange(url, HttpMethod.POST, request, ReaderPasswordReset_JSON.class);
        // The body is null when the server's reply has no content.
        return responseEntity.getBody();
    }

}
