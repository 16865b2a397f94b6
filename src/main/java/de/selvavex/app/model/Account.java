/*
 * Binds the reader object of two replies into one bean. Each annotation maps a field to its
 * snake_case key, so Java names can change without changing the wire names. id and mode have only
 * getters and are set only during deserialisation. The profile and address fields also have
 * setters, so code can change them after reading. The class is Serializable without a
 * serialVersionUID, so the JVM derives one from the class shape. Adding or removing a member
 * changes that value, and copies serialized before the change then fail to read.
 */
package de.selvavex.app.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The reader as the server sends it. readerLogin fills id, email and mode (freeMode, normalMode,
 * superUserMode or kioskMode); readerGetByIdAndEmail fills the profile fields, under the same keys
 * readerSetInformationAndAddress sends.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Account implements Serializable {

    /**
     * Kept as a string, and not parsed as a number here.
     */
    @JsonProperty("id")
    private String id;
    @JsonProperty("email")
    private String email;
    /**
     * Holds the raw mode string; nothing here checks it against the four known values.
     */
    @JsonProperty("mode")
    private String mode;
    @JsonProperty("firstname")
    private String firstname;
    @JsonProperty("lastname")
    private String lastname;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("sex")
    private String sex;
    /**
     * Kept as the text the server sends; no date format is parsed or checked.
     */
    @JsonProperty("date_of_birth")
    private String dateOfBirth;
    @JsonProperty("address_street")
    private String addressStreet;
    /**
     * The house number is a string, so values such as "12a" fit.
     */
    @JsonProperty("address_house_nr")
    private String addressHouseNr;
    @JsonProperty("address_zip")
    private String addressZip;
    @JsonProperty("address_city")
    private String addressCity;

    /**
     * There is no setId, so id only changes through deserialisation.
     */
    public String getId() {
        return id;
    }

    public String getMode() {
        return mode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getAddressStreet() {
        return addressStreet;
    }

    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }

    public String getAddressHouseNr() {
        return addressHouseNr;
    }

    public void setAddressHouseNr(String addressHouseNr) {
        this.addressHouseNr = addressHouseNr;
    }

    public String getAddressZip() {
        return addressZip;
    }

    public void setAddressZip(String addressZip) {
        this.addressZip = addressZip;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }
}
