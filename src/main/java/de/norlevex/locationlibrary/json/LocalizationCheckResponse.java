package de.norlevex.locationlibrary.json;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import de.norlevex.locationlibrary.model.MyLocation;

import java.util.List;

/**
 * Answer of a localization check: code 500, 501, 510 or 511 and the locations found; toString
 * gives its JSON form.
 */
public class LocalizationCheckResponse {

    @Expose
    private int code;

    @Expose
    private List<MyLocation> data;

    public int getCode() {
        return code;
    }

    public List<MyLocation> getData() {
        return data;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
