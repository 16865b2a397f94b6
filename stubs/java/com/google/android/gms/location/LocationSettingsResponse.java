// Stand-in for the Google Play services client's LocationSettingsResponse: the answer to a passed settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
