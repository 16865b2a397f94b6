package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token: holds the "me" JSON of the identity the stand-in
 * login signed in (see login.LoginManager).
 */
public class AccessToken {

    final String me;

    public AccessToken(String me) {
        this.me = me;
    }
}
