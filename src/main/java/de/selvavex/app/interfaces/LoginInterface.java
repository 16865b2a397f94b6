/*
 * Declares the callbacks through which the login-cycle requests report back to the login activity:
 * one success method and, for most requests, one failure method, plus setSessionKey for the key
 * from the gCK step.
 */
package de.selvavex.app.interfaces;

import de.selvavex.app._app.AppConstants;
import de.selvavex.app.json.IP_JSON;
import de.selvavex.app.json.ReaderAdd_JSON;
import de.selvavex.app.json.ReaderExistJSON;
import de.selvavex.app.json.ReaderLogin_JSON;
import de.selvavex.app.json.ReaderPasswordReset_JSON;
import de.selvavex.app.json.gCK_JSON;

/**
 * Implemented by the login activity: the RoboSpice listeners of the login cycle hand their
 * results here, and gCK_Request hands on the session cookie.
 */
public interface LoginInterface {

    void successReaderExistRequest(ReaderExistJSON jsonObject, String email, String password);

    void success_ReaderAddRequest(ReaderAdd_JSON jsonObject, String email, String password);

    void failure_ReaderAddRequest();

    /**
     * Unlike the other success callbacks, this one takes the credentials first and the reply last.
     */
    void success_LoginRequest(String email, String password, ReaderLogin_JSON readerLogin_json);

    void failure_LoginRequest();

    void success_ReaderPasswordResetRequest(ReaderPasswordReset_JSON readerPasswordReset_json);

    void failure_ReaderPasswordResetRequest();

    /**
     * interfaceType carries the server function these IP and gCK steps belong to through to the
     * activity.
     */
    void success_IPRequest(IP_JSON jsonObject, AppConstants.SERVER_INTERFACE interfaceType);

    void failure_IPRequest();

    void success_gCKRequest(gCK_JSON jsonObject, AppConstants.SERVER_INTERFACE interfaceType);

    void failure_gCKRequest();

    void setSessionKey(String key);
}
