package de.selvavex.app.json;

import de.selvavex.app.interfaces.JSON;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Reply of readerPasswordReset: {code, message}. No field is mapped: the top-level key response,
 * whatever its shape, lands in getAdditionalProperties().
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ReaderPasswordReset_JSON implements JSON {

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
