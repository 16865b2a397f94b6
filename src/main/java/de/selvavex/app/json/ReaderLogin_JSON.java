/*
 * Reads the readerLogin reply, putting the object under response into an Account and collecting
 * every other top-level key in a map. Jackson fills both while decoding, and the any-getter writes
 * the extra keys back out flat when encoding.
 */
package de.selvavex.app.json;

import de.selvavex.app.interfaces.JSON;
import de.selvavex.app.model.Account;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Reply of readerLogin: {"response":{"id":..,"email":..,"mode":..}}, mode being freeMode,
 * normalMode, superUserMode or kioskMode.
 */
@JsonPropertyOrder({
        "response"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ReaderLogin_JSON implements JSON {

    // There is no setter, so Jackson fills this private field through its annotation. It stays
    // null when the reply lacks response, and NON_NULL then leaves it out when writing.
    @JsonProperty("response")
    private Account response;
    // Collects every top-level key other than response, so an unexpected key does not make reading
    // fail.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("response")
    public Account getResponse() {
        return response;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
