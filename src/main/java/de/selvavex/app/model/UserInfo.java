/*
 * Holds a user's personal details as ten strings. They are filled all at once by the full
 * constructor, or one by one through setters after the no-argument constructor. Nothing is checked
 * or converted, so date of birth, zip code and phone keep whatever text was supplied.
 */
package de.selvavex.app.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String firstName_text;
    private String lastName_text;
    private String eMail_text;
    private String sex_text;
    private String phone_text;
    /**
     * Kept as free text; no date format is imposed.
     */
    private String dob_text;
    private String street_text;
    private String hNr_text;
    private String zip_text;
    private String city_text;

    /**
     * Leaves every field null until its setter is called.
     */
    public UserInfo() {
    }

    /**
     * Arguments are assigned in parameter order; since all are strings, swapping two still
     * compiles but fills the wrong fields.
     */
    public UserInfo(String firstName_text, String lastName_text, String eMail_text, String sex_text, String phone_text, String dob_text, String street_text, String hNr_text, String zip_text, String city_text) {
        this.firstName_text = firstName_text;
        this.lastName_text = lastName_text;
        this.eMail_text = eMail_text;
        this.sex_text = sex_text;
        this.phone_text = phone_text;
        this.dob_text = dob_text;
        this.street_text = street_text;
        this.hNr_text = hNr_text;
        this.zip_text = zip_text;
        this.city_text = city_text;
    }

    public String getFirstName_text() {
        return firstName_text;
    }

    public void setFirstName_text(String firstName_text) {
        this.firstName_text = firstName_text;
    }

    public String getLastName_text() {
        return lastName_text;
    }

    public void setLastName_text(String lastName_text) {
        this.lastName_text = lastName_text;
    }

    /**
     * Accessor names keep the field's lowercase first letter after get and set, as in
     * geteMail_text and sethNr_text.
     */
    public String geteMail_text() {
        return eMail_text;
    }

    public void seteMail_text(String eMail_text) {
        this.eMail_text = eMail_text;
    }

    public String getPhone_text() {
        return phone_text;
    }

    public void setPhone_text(String phone_text) {
        this.phone_text = phone_text;
    }

    public String getSex_text() {
        return sex_text;
    }

    public void setSex_text(String sex_text) {
        this.sex_text = sex_text;
    }

    public String getDob_text() {
        return dob_text;
    }

    public void setDob_text(String dob_text) {
        this.dob_text = dob_text;
    }

    public String getStreet_text() {
        return street_text;
    }

    public void setStreet_text(String street_text) {
        this.street_text = street_text;
    }

    public String gethNr_text() {
        return hNr_text;
    }

    public void sethNr_text(String hNr_text) {
        this.hNr_text = hNr_text;
    }

    public String getZip_text() {
        return zip_text;
    }

    public void setZip_text(String zip_text) {
        this.zip_text = zip_text;
    }

    public String getCity_text() {
        return city_text;
    }

    public void setCity_text(String city_text) {
        this.city_text = city_text;
    }

}
