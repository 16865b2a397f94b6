package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. Facebook login is a sign-in service and is not
 * rebuilt here: the identity comes from the system property "facebook.identity", holding the
 * Graph "me" JSON (for example {"id":"1","name":"Max Muster","email":"max@example.org",
 * "gender":"male"}). With no such property the login is cancelled; a value that is no JSON object
 * ends in an error. The result comes on the main thread, as after the real login screen.
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String me = System.getProperty("facebook.identity");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (me == null || me.isEmpty()) {
                    callback.onCancel();
                    return;
                }
                try {
                    new JSONObject(me);
                } catch (JSONException e) {
                    callback.onError(new FacebookException("Ungültige Identität: " + e.getMessage()));
                    return;
                }
                callback.onSuccess(new LoginResult(new AccessToken(me)));
            }
        });
    }
}
