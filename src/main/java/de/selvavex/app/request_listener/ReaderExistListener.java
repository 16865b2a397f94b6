/*
 * RoboSpice listener for a ReaderExistJSON request. On success it passes the response, plus the
 * email and password held since construction, to successReaderExistRequest.
 */
package de.selvavex.app.request_listener;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.selvavex.app.interfaces.LoginInterface;
import de.selvavex.app.json.ReaderExistJSON;

public class ReaderExistListener implements RequestListener<ReaderExistJSON> {

    private LoginInterface activity;
    private final String email;
    private final String password;

    public ReaderExistListener(Activity activity, String email, String password) {
        this.activity = (LoginInterface) activity;
        this.email = email;
        this.password = password;
    }

    /**
     * Failure goes to failure_ReaderAddRequest, the same callback ReaderAdd_Listener uses, so the
     * activity gets no separate signal for this request.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        activity.failure_ReaderAddRequest();
    }

    @Override
    public void onRequestSuccess(ReaderExistJSON responce) {
        activity.successReaderExistRequest(responce, email, password);
    }
}
