/*
 * RoboSpice listener for a ReaderLogin_JSON request that forwards both outcomes to a
 * LoginInterface activity. On success it hands back the credentials it was built with.
 */
package de.selvavex.app.request_listener;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.selvavex.app.interfaces.LoginInterface;
import de.selvavex.app.json.ReaderLogin_JSON;

public class ReaderLogin_Listener implements RequestListener<ReaderLogin_JSON> {

    private LoginInterface activity;
    private final String password;
    private String login;

    /**
     * The email parameter is stored as login. The cast throws ClassCastException if the activity
     * doesn't implement LoginInterface.
     */
    public ReaderLogin_Listener(Activity activity, String email, String password) {
        this.activity = (LoginInterface) activity;
        this.login = email;
        this.password = password;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        activity.failure_LoginRequest();
    }

    /**
     * The argument order here is login, password, response, unlike the response-first order of the
     * add and exist callbacks.
     */
    @Override
    public void onRequestSuccess(ReaderLogin_JSON responce) {
        activity.success_LoginRequest(login, password, responce);
    }
}
