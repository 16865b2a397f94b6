/*
 * RoboSpice listener for a ReaderAdd_JSON request that forwards failure and success to a
 * LoginInterface activity. The email and password given at construction are kept and passed back
 * with a successful response.
 */
package de.selvavex.app.request_listener;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.selvavex.app.interfaces.LoginInterface;
import de.selvavex.app.json.ReaderAdd_JSON;

public class ReaderAdd_Listener implements RequestListener<ReaderAdd_JSON> {

    private LoginInterface activity;
    private final String email;
    private final String password;

    /**
     * Throws ClassCastException if the activity does not implement LoginInterface.
     */
    public ReaderAdd_Listener(Activity activity, String email, String password) {
        this.activity = (LoginInterface) activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        activity.failure_ReaderAddRequest();
    }

    @Override
    public void onRequestSuccess(ReaderAdd_JSON responce) {
        activity.success_ReaderAddRequest(responce, email, password);
    }
}
