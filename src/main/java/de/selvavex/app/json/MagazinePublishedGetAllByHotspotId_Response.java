/*
 * Holds one published magazine issue as Jackson 1.x reads it from JSON or writes it to JSON, with
 * every value kept as a String exactly as received, including ids, dates, page counts and reading
 * time. Jackson fills the annotated fields by their snake_case keys. Any key that matches none of
 * them lands in the additionalProperties map, which is written back out as extra top-level keys.
 * The favourite flag is the only value turned into another type: a Boolean set either from the
 * JSON key isFavorite or from a string through setIsFavourite.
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
 * Keys listed here are written first and in this order; magazine_language and isFavorite are not
 * listed, so they are written after them.
 */
@JsonPropertyOrder({
        "id_magazine_publication",
        "id_magazine",
        "date_of_publication",
        "page_max",
        "name",
        "id_publisher",
        "id_magazine_type",
        "ids_magazine_category",
        "overall_time_read"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MagazinePublishedGetAllByHotspotId_Response implements Serializable {

    @JsonProperty("id_magazine_publication")
    private String idMagazinePublication;
    @JsonProperty("id_magazine")
    private String idMagazine;
    @JsonProperty("page_max")
    private String pageMax;

    @JsonProperty("date_of_publication")
    private String dateOfPublication;
    @JsonProperty("name")
    private String name;
    @JsonProperty("id_publisher")
    private String idPublisher;
    @JsonProperty("id_magazine_type")
    private String idMagazineType;
    @JsonProperty("ids_magazine_category")
    private String idsMagazineCategory;
    @JsonProperty("overall_time_read")
    private String overallTimeRead;
    @JsonProperty("magazine_language")
    private String magazineLanguage;
    // Stays null until JSON supplies isFavorite or setIsFavourite is called, and while it is null
    // the NON_NULL rule leaves the key out of the output.
    @JsonProperty("isFavorite")
    private Boolean mIsFavourite;

    // Catch-all for keys that map to no field; it is ignored as a property itself, so Jackson
    // never writes it out under its own name.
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

    @JsonProperty("date_of_publication")
    public String getDateOfPublication() {
        return dateOfPublication;
    }

    @JsonProperty("date_of_publication")
    public void setDateOfPublication(String dateOfPublication) {
        this.dateOfPublication = dateOfPublication;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("id_publisher")
    public String getIdPublisher() {
        return idPublisher;
    }

    @JsonProperty("id_publisher")
    public void setIdPublisher(String idPublisher) {
        this.idPublisher = idPublisher;
    }

    @JsonProperty("id_magazine_type")
    public String getIdMagazineType() {
        return idMagazineType;
    }

    @JsonProperty("id_magazine_type")
    public void setIdMagazineType(String idMagazineType) {
        this.idMagazineType = idMagazineType;
    }

    @JsonProperty("ids_magazine_category")
    public String getIdsMagazineCategory() {
        return idsMagazineCategory;
    }

    @JsonProperty("ids_magazine_category")
    public void setIdsMagazineCategory(String idsMagazineCategory) {
        this.idsMagazineCategory = idsMagazineCategory;
    }

    @JsonProperty("overall_time_read")
    public String getOverallTimeRead() {
        return overallTimeRead;
    }

    @JsonProperty("overall_time_read")
    public void setOverallTimeRead(String overallTimeRead) {
        this.overallTimeRead = overallTimeRead;
    }

    @JsonProperty("magazine_language")
    public String getMagazineLanguage() {
        return magazineLanguage;
    }

    @JsonProperty("magazine_language")
    public void setMagazineLanguage(String magazineLanguage) {
        this.magazineLanguage = magazineLanguage;
    }

    public String getPageMax() {
        return pageMax;
    }

    public void setPageMax(String pageMax) {
        this.pageMax = pageMax;
    }

    // Returns the live map, not a copy, so changes a caller makes to it show up in the next
    // serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated unknown key overwrites the earlier entry, so only the last value for a name is
    // kept.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Any string containing the digit 1 anywhere counts as true, so "1" and "10" give true while
    // "0" and "" give false; value must not be null, since contains is called on it directly.
    public void setIsFavourite(String value) {
        if (value.contains("1")) {
            mIsFavourite = true;
        } else {
            mIsFavourite = false;
        }
    }

    // May return null when nothing has been set, so unboxing the result into a boolean needs a
    // null check first.
    public Boolean isFavourite() {
        return mIsFavourite;
    }
}
