// Stand-in for the Google Play services client's ConnectionResult: only the SUCCESS code the app compares with.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
