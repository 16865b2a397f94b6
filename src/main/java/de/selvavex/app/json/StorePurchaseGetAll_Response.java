/*
 * Holds one purchased magazine issue that Jackson 1.x maps to and from JSON, with each value kept
 * as the String received and no parsing, including the purchase and publication dates. Keys
 * without a matching field are stored in additionalProperties and serialized again as top-level
 * keys. Null fields are dropped from the output.
 */
package de.selvavex.app.json;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Fixes the output order of the six mapped keys; keys from additionalProperties are not in this
 * list and are written after them.
 */
@JsonPropertyOrder({
        "id_magazine",
        "id_magazine_publication",
        "page_max",
        "date_of_publication",
        "purchase_date",
        "overall_time_read"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class StorePurchaseGetAll_Response {

    @JsonProperty("id_magazine")
    private String idMagazine;
    @JsonProperty("id_magazine_publication")
    private String idMagazinePublication;
    @JsonProperty("page_max")
    private String pageMax;
    @JsonProperty("date_of_publication")
    private String dateOfPublication;
    @JsonProperty("purchase_date")
    private String purchaseDate;
    @JsonProperty("overall_time_read")
    private String overallTimeRead;
    // Not mapped as a property itself; it starts empty for each instance and serves only the
    // any-setter and any-getter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id_magazine")
    public String getIdMagazine() {
        return idMagazine;
    }

    @JsonProperty("id_magazine")
    public void setIdMagazine(String idMagazine) {
        this.idMagazine = idMagazine;
    }

    @JsonProperty("id_magazine_publication")
    public String getIdMagazinePublication() {
        return idMagazinePublication;
    }

    @JsonProperty("id_magazine_publication")
    public void setIdMagazinePublication(String idMagazinePublication) {
        this.idMagazinePublication = idMagazinePublication;
    }

    @JsonProperty("page_max")
    public String getPageMax() {
        return pageMax;
    }

    @JsonProperty("page_max")
    public void setPageMax(String pageMax) {
        this.pageMax = pageMax;
    }

    @JsonProperty("date_of_publication")
    public String getDateOfPublication() {
        return dateOfPublication;
    }

    @JsonProperty("date_of_publication")
    public void setDateOfPublication(String dateOfPublication) {
        this.dateOfPublication = dateOfPublication;
    }

    @JsonProperty("purchase_date")
    public String getPurchaseDate() {
        return purchaseDate;
    }

    @JsonProperty("purchase_date")
    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    @JsonProperty("overall_time_read")
    public String getOverallTimeRead() {
        return overallTimeRead;
    }

    @JsonProperty("overall_time_read")
    public void setOverallTimeRead(String overallTimeRead) {
        this.overallTimeRead = overallTimeRead;
    }

    // Returns the map itself, not a copy, so entries a caller adds to it are serialized too.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each unknown key it reads; if a name repeats, only the last value is
    // kept.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
