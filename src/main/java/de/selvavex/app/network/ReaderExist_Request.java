/*
 * Asks the server whether a reader with the given email exists by posting f=readerExists and a
 * JSON object holding only that email to AppConfig.SERVER_URL, with the app-wide cookie. The reply
 * is mapped to ReaderExistJSON. Both constructors cast the given Activity to LoginActivity, so any
 * other activity type fails with ClassCastException at construction.
 */
package de.selvavex.app.network;

import android.app.Activity;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import de.selvavex.app._app.AppConfig;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.activities.LoginActivity;
import de.selvavex.app.json.ReaderExistJSON;

import java.util.Collections;

import org.json.JSONObject;

import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ReaderExist_Request extends SpringAndroidSpiceRequest<ReaderExistJSON> {


    String email;
    String password;

    String encryption;
    LoginActivity mainInterface;

    /**
     * Only this constructor sets encryption; the two-argument form leaves it null.
     */
    public ReaderExist_Request(String email, String password, Activity activity, String encryption) {
        super(ReaderExistJSON.class);
        this.email = email ;
        this.password = password ;
        mainInterface = (LoginActivity) activity;

        this.encryption = encryption;
    }

    public ReaderExist_Request(String email, String password, Activity activity) {
        super(ReaderExistJSON.class);
        this.password = password ;
        this.email = email ;
        mainInterface = (LoginActivity) activity;


    }

    @Override
    public ReaderExistJSON loadDataFromNetwork() throws Exception {
        // Taken at run time, so it reflects whatever cookie the app holds when the request
        // executes.
        String cookie = MyApplication.cookie;

        String json = "{\"email\":" + JSONObject.quote(email) + "}";
        String url = AppConfig.SERVER_URL;

        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("f", "readerExists");

        // Encryption of the body is done in LoggerInterceptor
        map.add("json", json);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // A Cookie header is added with add, so it joins any value already in the headers.
        headers.add("Cookie", cookie) ;

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(map, headers);


        return getRestTemplate().postForObject(url, request, ReaderExistJSON.class);
    }

    /**
     * Builds Basic authentication headers for user and pwd, with a form content type, an Accept of
     * application/json and gzip accepted as encoding.
     */
    protected HttpHeaders getAuthenticatedRequestHeaders(String user, String pwd) {
        HttpBasicAuthentication authHeader = new HttpBasicAuthentication(user, pwd);
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setAuthorization(authHeader);
        requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        requestHeaders.setAccept(Collections.singletonList(new MediaType("application", "json")));
        requestHeaders.setAcceptEncoding(ContentCodingType.GZIP);
        return requestHeaders;
    }

}
