/*
 * Decodes the gCK reply into a nested Response object whose single read field is key. Extra
 * top-level keys go into a map, while ignoreUnknown drops any unknown keys inside response.
 */
package de.selvavex.app.json;

import de.selvavex.app.interfaces.JSON;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Reply of gCK: {"response":{"key":..}}, the key for the login calls; it comes with the session
 * cookie.
 */
@JsonPropertyOrder({
        "response"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class gCK_JSON implements JSON {

    // Null when the reply has no response key, so callers must check getResponse() for null before
    // calling getKey().
    @JsonProperty("response")
    private Response response;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("response")
    public Response getResponse() {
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

    // Lets response carry keys besides key without failing the read. Those keys are discarded, not
    // collected.
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response {

        /**
         * There is no setter, so Jackson fills this field through its annotation. It stays null
         * when response has no key.
         */
        @JsonProperty("key")
        private String key;

        public String getKey() {
            return key;
        }
    }

}
