/*
 * Gson model for a reply whose "response" key holds a single IncompleteUser; incompleteReaderAdd
 * decodes its body into this type.
 */
package de.selvavex.app.network.withoutRobospice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IncompleteUserResponse {

    @SerializedName("response")
    @Expose
    private IncompleteUser incompleteUser;

    public IncompleteUser getIncompleteUser() {
        return incompleteUser;
    }

    public void setIncompleteUser(IncompleteUser incompleteUser) {
        this.incompleteUser = incompleteUser;
    }

}
