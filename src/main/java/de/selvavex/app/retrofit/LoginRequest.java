package de.selvavex.app.retrofit;

import org.json.JSONObject;

/**
 * The readerLogin data of a relogin; Retrofit sends toString() as the json field.
 */
public class LoginRequest {

    private final String email;
    private final String password;
    private final String version;
    private final String client;

    public LoginRequest(String email, String password, String version, String client) {
        this.email = email;
        this.password = password;
        this.version = version;
        this.client = client;
    }

    /**
     * The readerLogin JSON as ReaderLogin_Request builds it, without mode and lang, e.g.
     * {"email":"a@b.de","password":"x","version":"6","client":"android"}.
     */
    @Override
    public String toString() {
        return "{\"email\":" + JSONObject.quote(email)
                + ",\"password\":" + JSONObject.quote(password)
                + ",\"version\":" + JSONObject.quote(version)
                + ",\"client\":" + JSONObject.quote(client) + "}";
    }
}
