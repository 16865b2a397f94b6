/*
 * Wi-Fi network position holding an SSID and a BSSID; the constructor normalizes the BSSID once
 * through trimLeadingZeros.
 */
package de.norlevex.locationlibrary.model;

public class WifiPosition implements Position {

    private String bssid;
    private String ssid;

    public WifiPosition(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = trimLeadingZeros(bssid);
    }

    @Override
    public String toString() {
        return "{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                '}';
    }

    /**
     * Drops a '0' only when it opens the string or follows ':', so just the first zero of each
     * colon-separated group goes: "0a:0b:10" becomes "a:b:10" and "00:1a" becomes "0:1a". A null
     * input throws NullPointerException.
     */
    public static String trimLeadingZeros(String s) {
        StringBuilder result = new StringBuilder();
        char currentChar;
        for (int i = 0; i < s.length(); i++) {
            currentChar = s.charAt(i);
            if (currentChar != '0') {
                result.append(currentChar);
            }
            if (currentChar == '0' && i > 0 && s.charAt(i - 1) != ':') {
                result.append(currentChar);
            }
        }
        return result.toString();
    }
}
