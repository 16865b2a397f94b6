/*
 * Gson model for the getAllMagazines reply: the "response" key holds the list of issues, and the
 * list stays null when that key is absent.
 */
package de.selvavex.app.network.withoutRobospice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MagazineIssuesResponse {

    @SerializedName("response")
    @Expose
    private List<MagazineIssueGson> response = null;

    public List<MagazineIssueGson> getResponse() {
        return response;
    }

    public void setResponse(List<MagazineIssueGson> response) {
        this.response = response;
    }

}
