/*
 * Collects registration fields through setters and turns them into one JSON string with Gson;
 * nothing here reads them back. Keys come from @SerializedName, so renaming a Java field leaves
 * its key unchanged.
 */
package de.selvavex.app.network.withoutRobospice;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The registration data with which an incomplete reader becomes a regular one
 * (incompleteReaderUpdate); the keys are those of readerAdd.
 */
public class UserUpdate {

    @SerializedName("id_reader")
    @Expose
    private String idReader;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("date_of_birth")
    @Expose
    private String dateOfBirth;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("sex")
    @Expose
    private String sex;

    public void setIdReader(String idReader) {
        this.idReader = idReader;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
