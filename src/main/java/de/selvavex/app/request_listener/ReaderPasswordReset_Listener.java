/*
 * RoboSpice listener for a ReaderPasswordReset_JSON request. It holds only the activity, cast to
 * LoginInterface at construction. Failure is forwarded with no details and success with the
 * response.
 */
package de.selvavex.app.request_listener;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.selvavex.app.interfaces.LoginInterface;
import de.selvavex.app.json.ReaderPasswordReset_JSON;

public class ReaderPasswordReset_Listener implements RequestListener<ReaderPasswordReset_JSON> {

    private LoginInterface activity;

    public ReaderPasswordReset_Listener(Activity activity) {
        this.activity = (LoginInterface) activity;
    }

    /**
     * The SpiceException is dropped, so the activity learns only that the request failed.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        activity.failure_ReaderPasswordResetRequest();
    }

    @Override
    public void onRequestSuccess(ReaderPasswordReset_JSON responce) {
        activity.success_ReaderPasswordResetRequest(responce);
    }
}
