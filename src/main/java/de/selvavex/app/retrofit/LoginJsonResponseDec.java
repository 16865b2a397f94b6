package de.selvavex.app.retrofit;

/**
 * Reply of the relogin. ReloginManager only needs the call to succeed (its Set-Cookie is taken by
 * ResponseInterceptor), so no field of the body is read.
 */
public class LoginJsonResponseDec {
}
