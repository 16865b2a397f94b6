/*
 * RoboSpice listener for a gCK_JSON request. It reports failure to the LoginInterface activity. On
 * success it passes the response together with the SERVER_INTERFACE type supplied at construction.
 */
package de.selvavex.app.request_listener;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.selvavex.app._app.AppConstants;
import de.selvavex.app.interfaces.LoginInterface;
import de.selvavex.app.json.gCK_JSON;

public class gCK_Listener implements RequestListener<gCK_JSON> {

    private LoginInterface activity;
    private AppConstants.SERVER_INTERFACE type;
    private String login;

    /**
     * Casting the activity to LoginInterface throws ClassCastException when it doesn't implement
     * that interface.
     */
    public gCK_Listener(Activity activity, AppConstants.SERVER_INTERFACE type) {
        this.activity = (LoginInterface) activity;
        this.type = type;
        this.login = login;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        activity.failure_gCKRequest();
    }

    @Override
    public void onRequestSuccess(gCK_JSON responce) {

        activity.success_gCKRequest(responce, type);
    }
}
