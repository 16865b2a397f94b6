/*
 * RoboSpice listener for an IP_JSON request that hands both outcomes to an activity implementing
 * LoginInterface. On success it also passes the SERVER_INTERFACE type given at construction. Both
 * callbacks log the same debug message first.
 */
package de.selvavex.app.request_listener;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.selvavex.app._app.AppConstants;
import de.selvavex.app.interfaces.LoginInterface;
import de.selvavex.app.json.IP_JSON;

import timber.log.Timber;

public class IP_Listener implements RequestListener<IP_JSON> {

    private LoginInterface activity;
    private AppConstants.SERVER_INTERFACE type;
    private String login;

    /**
     * The cast throws ClassCastException at construction when the activity does not implement
     * LoginInterface.
     */
    public IP_Listener(Activity activity, AppConstants.SERVER_INTERFACE type) {
        this.activity = (LoginInterface) activity;
        this.type = type;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Timber.d("Login cycle");
        activity.failure_IPRequest();
    }

    @Override
    public void onRequestSuccess(IP_JSON responce) {
        Timber.d("Login cycle");
        activity.success_IPRequest(responce, type);
    }
}
