/*
 * Wraps a single Account under the JSON key response, so a body like {"response": {...}} maps onto
 * it; other top-level keys go into additionalProperties and are written back out beside response.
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

@JsonPropertyOrder({
        "response"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ReaderGetByIdAndEmail_JSON implements JSON {

    // Left out of the output while it is null, because of the NON_NULL rule.
    @JsonProperty("response")
    private Account response;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("response")
    public Account getAccount() {
        return response;
    }

    @JsonProperty("response")
    public void setAccount(Account account) {
        this.response = account;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A later value for the same name replaces the earlier one.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
