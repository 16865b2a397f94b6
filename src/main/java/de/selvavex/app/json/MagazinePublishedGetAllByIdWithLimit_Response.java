/*
 * Holds one published magazine issue from a list response, which Jackson 1.x maps to and from JSON
 * with all values kept as Strings. Unmapped keys are gathered in additionalProperties and written
 * back as top-level keys. The favourite state is stored as the raw isFavorite string and is only
 * turned into a boolean when getFavorite reads it.
 */
package de.selvavex.app.json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Sets the order of keys on output; null fields are left out because of the NON_NULL rule below.
 */
@JsonPropertyOrder({
        "id_magazine_publication",
        "id_magazine",
        "page_max",
        "date_of_publication",
        "purchase",
        "overall_time_read",
        "isFavorite"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MagazinePublishedGetAllByIdWithLimit_Response implements Serializable {

    @JsonProperty("id_magazine_publication")
    private String idMagazinePublication;
    @JsonProperty("id_magazine")
    private String idMagazine;
    @JsonProperty("page_max")
    private String page_max;
    @JsonProperty("date_of_publication")
    private String dateOfPublication;
    @JsonProperty("purchase")
    private String purchase;
    @JsonProperty("overall_time_read")
    private String overallTimeRead;
    // Starts as the empty string, so getFavorite returns false before any value arrives; it must
    // stay non-null, because a null from JSON or from setFavorite makes getFavorite throw a
    // NullPointerException.
    @JsonProperty("isFavorite")
    private String isFavorite = "";

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id_magazine_publication")
    public String getIdMagazinePublication() {
        return idMagazinePublication;
    }

    @JsonProperty("id_magazine_publication")
    public void setIdMagazinePublication(String idMagazinePublication) {
        this.idMagazinePublication = idMagazinePublication;
    }

    @JsonProperty("id_magazine")
    public String getIdMagazine() {
        return idMagazine;
    }

    @JsonProperty("id_magazine")
    public void setIdMagazine(String idMagazine) {
        this.idMagazine = idMagazine;
    }

    @JsonProperty("page_max")
    public String getPage_max() {
        return page_max;
    }

    @JsonProperty("page_max")
    public void setPage_max(String page_max) {
        this.page_max = page_max;
    }

    @JsonProperty("date_of_publication")
    public String getDateOfPublication() {
        return dateOfPublication;
    }

    @JsonProperty("date_of_publication")
    public void setDateOfPublication(String dateOfPublication) {
        this.dateOfPublication = dateOfPublication;
    }

    @JsonProperty("purchase")
    public String getPurchase() {
        return purchase;
    }

    @JsonProperty("purchase")
    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    @JsonProperty("overall_time_read")
    public String getOverallTimeRead() {
        return overallTimeRead;
    }

    @JsonProperty("overall_time_read")
    public void setOverallTimeRead(String overallTimeRead) {
        this.overallTimeRead = overallTimeRead;
    }

    // True when the stored string holds the digit 1 anywhere; for example "1" gives true, while
    // "0" or the default "" give false.
    public boolean getFavorite() {
        return isFavorite.contains("1");
    }

    // Stores the string unchanged; the check for the digit 1 happens only later, in getFavorite.
    public void setFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    // Returns the live map, so changes a caller makes to it appear in later output.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
