package de.selvavex.app.network.withoutRobospice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reader that incompleteReaderAdd created; the app logs in with these credentials.
 */
public class IncompleteUser {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("password")
    @Expose
    private String password;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
