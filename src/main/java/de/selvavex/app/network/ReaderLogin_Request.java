/*
 * Logs a reader in by posting f=readerLogin with a JSON object of email, password, app version,
 * client, mode and language to AppConfig.SERVER_URL, using the caller's session key as the Cookie
 * header. The constructors fix every value except the language, which is read from the default
 * locale when the object is created. The reply comes back through exchange as a ResponseEntity,
 * and its body is returned. When encryption is on, LoggerInterceptor matches "readerLogin" and
 * encrypts the whole form with the stored GCK.
 */
package de.selvavex.app.network;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import de.selvavex.app._app.AppConfig;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.json.ReaderLogin_JSON;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;

import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ReaderLogin_Request extends SpringAndroidSpiceRequest<ReaderLogin_JSON> {

    /**
     * Every field starts as an empty string, so a field no constructor sets still gives
     * JSONObject.quote a non-null value.
     */
    private String login = "";
    private String client = "";
    private String encrkey = "";
    private String password = "";
    private String sessionkey = "";
    private String version = "";
    private String mode = "";
    /**
     * Taken when the request object is created, for example "de" under a German locale, so a
     * locale change before the request runs is not reflected.
     */
    private String lang = Locale.getDefault().getLanguage();

    /**
     * Always uses normalMode and the android client.
     */
    public ReaderLogin_Request(String login, String password, String sessionkey, String encrkey) {
        super(ReaderLogin_JSON.class);
        this.login = login;
        this.password = password;
        this.client = "android";
        this.encrkey = encrkey;
        this.sessionkey = sessionkey;
        this.version = AppConfig.REGISTERED_VERSION;
        this.mode = "normalMode";
    }
    public ReaderLogin_Request(String login, String password, String sessionkey, String encrkey, MyApplication.LoginMode loginMode) {
        super(ReaderLogin_JSON.class);
        this.login = login;
        this.password = password;
        this.encrkey = encrkey;
        this.sessionkey = sessionkey;
        this.version = AppConfig.REGISTERED_VERSION;
        this.client = "android";
        // Maps each LoginMode to the server's mode name; a null loginMode throws
        // NullPointerException here, because switching on a null enum fails.
        switch (loginMode) {
            case NORMAL_MODE:
                this.mode="normalMode" ;
                break;
            case KIOSK_MODE:
                this.mode="kioskMode" ;
                break;
            case SUPER_MODE:
                this.mode="superUserMode" ;
                break;
            default:
                this.mode="normalMode" ;
        }
    }

    @Override
    public ReaderLogin_JSON loadDataFromNetwork() throws Exception {
        String url = AppConfig.SERVER_URL;
        String json = "";


        // Whichever branch runs, the JSON keys come in the order email, password, version, client,
        // mode, lang, each value escaped by JSONObject.quote.
        if (url.contains("h2323459"))
            json = "{\"email\":" + JSONObject.quote(login) + ",\"password\":" + JSONObject.quote(password) + ",\"version\":" + JSONObject.quote(version) + ",\"client\":" + JSONObject.quote(client) + " ,\"mode\":" + JSONObject.quote(mode) + " ,\"lang\":" + JSONObject.quote(lang) + "}";
        else
            json = "{\"email\":" + JSONObject.quote(login) + ",\"password\":" + JSONObject.quote(password) + ",\"version\":" + JSONObject.quote(version) + ",\"client\":" + JSONObject.quote(client) + " ,\"mode\":" + JSONObject.quote(mode) + " ,\"lang\":" + JSONObject.quote(lang) + "}";

        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("f", "readerLogin");
        map.add("json", json);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // Sends the session key given to the constructor as the cookie, not MyApplication.cookie
        // as the other reader requests do.
        headers.add("Cookie", sessionkey);
        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(map, headers);

        // exchange returns the full ResponseEntity; only its body is kept, which is null if the
        // reply has no content.
        ResponseEntity<ReaderLogin_JSON> responseEntity =
                getRestTemplate().exchange(url, HttpMethod.POST, request, ReaderLogin_JSON.class);


        return responseEntity.getBody();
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
