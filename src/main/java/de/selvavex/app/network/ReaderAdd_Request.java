/*
 * Registers a new reader by building a JSON object from the constructor arguments and posting it,
 * with f=readerAdd, as form fields to AppConfig.SERVER_URL, sending the app-wide cookie, and the
 * reply is mapped to ReaderAdd_JSON. The body leaves here in plain form; when encryption is on,
 * LoggerInterceptor matches "readerAdd" and encrypts it with the stored GCK. Both constructors
 * cast the given Activity to LoginActivity, so passing any other activity fails with
 * ClassCastException at construction.
 */
package de.selvavex.app.network;

import android.app.Activity;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import de.selvavex.app._app.AppConfig;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.activities.LoginActivity;
import de.selvavex.app.json.ReaderAdd_JSON;

import java.util.Collections;

import org.json.JSONObject;

import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ReaderAdd_Request extends SpringAndroidSpiceRequest<ReaderAdd_JSON> {


    String firstName;
    String lastName;
    String email;
    String password;
    String date_of_birth;
    String sex;
    String encryption;
    LoginActivity mainInterface;

    /**
     * Only this constructor sets encryption; the other one leaves it null.
     */
    public ReaderAdd_Request(String firstName, String lastName, String email, String password, String date_of_birth,
                             String sex, Activity activity, String encryption ) {
        super(ReaderAdd_JSON.class);
        this.firstName = firstName ;
        this.lastName = lastName ;
        this.email = email ;
        this.password = password ;
        this.date_of_birth = date_of_birth ;
        this.sex = sex ;
        mainInterface = (LoginActivity) activity;
        this.encryption = encryption;
    }

    public ReaderAdd_Request(String firstName, String lastName, String email, String password, String date_of_birth,
                             String sex, Activity activity) {
        super(ReaderAdd_JSON.class);
        this.firstName = firstName ;
        this.lastName = lastName ;
        this.email = email ;
        this.password = password ;
        this.date_of_birth = date_of_birth ;
        this.sex = sex ;
        mainInterface = (LoginActivity) activity;

    }

    @Override
    public ReaderAdd_JSON loadDataFromNetwork() throws Exception {
        // Read when the request runs, not when it is built, so a cookie stored in between is the
        // one sent.
        String cookie = MyApplication.cookie;

        // JSONObject.quote escapes and wraps each value in quotes, so a name such as O"Neil cannot
        // break the JSON. The origin is fixed, and the address, phone, iban, account_owner and
        // creation_date fields are always sent empty.
        String json = "{\"email\":"+JSONObject.quote(email)+",\"origin\":\"morawa\",\"password\":"+JSONObject.quote(password)+",\"firstname\":"+
                JSONObject.quote(firstName)+",\"lastname\":"+JSONObject.quote(lastName)+",\"date_of_birth\":"+JSONObject.quote(date_of_birth)+",\"sex\":"+ JSONObject.quote(sex)+",\"address_street\":\"\",\"address_house_nr\":\"\",\"address_zip\":\"\",\"address_city\":\"\",\"phone\":\"\",\"iban\":\"\",\"account_owner\":\"\",\"creation_date\":\"\"}";

        String url = AppConfig.SERVER_URL;

        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("f", "readerAdd");

        map.add("json", json);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // Added with add rather than set, so the value is appended to any Cookie header already
        // present.
        headers.add("Cookie", cookie) ;

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(map, headers);

        return getRestTemplate().postForObject(url, request, ReaderAdd_JSON.class);
    }

    /**
     * Builds Basic authentication headers for user and pwd with a form content type, an Accept of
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
