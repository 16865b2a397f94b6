/*
 * Maps the category reply straight to a list of MagazineCategory objects; Jackson sets the
 * response field through its annotation, and any other top-level key ends up in
 * additionalProperties.
 */
package de.selvavex.app.json;

import de.selvavex.app.interfaces.JSON;
import de.selvavex.app.model.MagazineCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Reply of magazineCategoryGetAllActive: {"response":[{"id":..,"name":..}, ...]}.
 */
@JsonPropertyOrder({
        "response"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MagazineCategoryGetAll_JSON implements JSON {

    // How each element is filled depends on MagazineCategory's own mapping; the list is null when
    // the reply has no response key.
    @JsonProperty("response")
    private List<MagazineCategory> response;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("response")
    public List<MagazineCategory> getResponse() {
        return response;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Reached only for keys other than response.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
