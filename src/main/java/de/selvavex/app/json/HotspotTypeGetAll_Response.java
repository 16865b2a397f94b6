package de.selvavex.app.json;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One hotspot type: its id and the icon shown for hotspots of that type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotspotTypeGetAll_Response {

    @JsonProperty("id")
    private String id;
    @JsonProperty("icon")
    private String icon;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }
}
