/*
 * Gson model for one magazine publication in the list that getAllMagazines returns. Each private
 * field maps the JSON key named in its @SerializedName and has a plain getter and setter.
 * GsonConverterFactory.create() builds a default Gson, on which @Expose has no effect, so the
 * mapping rests on @SerializedName alone.
 */
package de.selvavex.app.network.withoutRobospice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MagazineIssueGson {

    /**
     * This field and the other int fields, idMagazine and pageMax, map numeric keys to int. A key
     * missing from the reply leaves the field at 0 rather than null.
     */
    @SerializedName("id_magazine_publication")
    @Expose
    private int idMagazinePublication;
    @SerializedName("id_magazine")
    @Expose
    private int idMagazine;
    /**
     * Kept as the server's raw string; no date parsing happens here.
     */
    @SerializedName("date_of_publication")
    @Expose
    private String dateOfPublication;
    @SerializedName("page_max")
    @Expose
    private int pageMax;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * The identifier keys from here down are Strings, unlike the int ids above, and stay null when
     * their key is absent.
     */
    @SerializedName("id_publisher")
    @Expose
    private String idPublisher;
    @SerializedName("id_magazine_type")
    @Expose
    private String idMagazineType;
    @SerializedName("ids_magazine_category")
    @Expose
    private String idsMagazineCategory;
    /**
     * The favourite flag arrives as a String, not a boolean, so callers must compare its text. A
     * missing key leaves it null.
     */
    @SerializedName("isFavorite")
    @Expose
    private String isFavorite;

    public int getIdMagazinePublication() {
        return idMagazinePublication;
    }

    public void setIdMagazinePublication(int idMagazinePublication) {
        this.idMagazinePublication = idMagazinePublication;
    }

    public int getIdMagazine() {
        return idMagazine;
    }

    public void setIdMagazine(int idMagazine) {
        this.idMagazine = idMagazine;
    }

    public String getDateOfPublication() {
        return dateOfPublication;
    }

    public void setDateOfPublication(String dateOfPublication) {
        this.dateOfPublication = dateOfPublication;
    }

    public int getPageMax() {
        return pageMax;
    }

    public void setPageMax(int pageMax) {
        this.pageMax = pageMax;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdPublisher() {
        return idPublisher;
    }

    public void setIdPublisher(String idPublisher) {
        this.idPublisher = idPublisher;
    }

    public String getIdMagazineType() {
        return idMagazineType;
    }

    public void setIdMagazineType(String idMagazineType) {
        this.idMagazineType = idMagazineType;
    }

    public String getIdsMagazineCategory() {
        return idsMagazineCategory;
    }

    public void setIdsMagazineCategory(String idsMagazineCategory) {
        this.idsMagazineCategory = idsMagazineCategory;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

}
