/*
 * Holds one magazine issue for display: ids, name, page count, purchase status and date as text,
 * total reading time, favorite flag, language and category ids. The publication date arrives as
 * text and is parsed once in the constructor. getDateofPublication formats it back for display,
 * and compareTo orders issues by it.
 */
package de.selvavex.app.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import timber.log.Timber;

public class MagazineIssue implements Comparable,Serializable{

    private int idMagazinePublication;
    private int idMagazine;

    /**
     * Stays null when the constructor gets text of length 0 or 1 or text that cannot be parsed.
     */
    private Date dateOfPublication;
    private String magazineName;
    private int pageMax;
    /**
     * Purchase status is kept as the text given, not as a boolean.
     */
    private String purchase;
    private String purchaseDate;
    private long overallTimeRead;
    private boolean isFavorite;
    private String magazineLanguage;
    /**
     * Final only as a reference; the set from getCategoryIds is the one passed in and can still be
     * changed.
     */
    private final HashSet<Integer> categoryIds;

    public MagazineIssue(int idMagazine, int idMagazinePublication, String dateofPukblication, int pageMax, String isPurchase, String magazinePurchaseDate, String magazineName, long overallTimeRead, boolean isFavorite, String magazineLanguage, HashSet<Integer> categoryIds) {

        this.idMagazinePublication = idMagazinePublication;
        this.idMagazine = idMagazine;

        this.pageMax = pageMax;
        this.purchaseDate = magazinePurchaseDate;
        this.magazineName = magazineName;
        this.overallTimeRead = overallTimeRead;

        // A null dateofPukblication throws NullPointerException here. Parsing reads "yyyy-MM-dd"
        // from the start of the text in the default time zone, so "2021-03-05" becomes local
        // midnight that day. A ParseException is only logged and the issue is still created.
        if(dateofPukblication.length()>1){
            try {
                this.dateOfPublication = new SimpleDateFormat("yyyy-MM-dd").parse(dateofPukblication);
            } catch (ParseException e) {

                e.printStackTrace();
                Timber.e("!!! Fehler beim Datum casten !!!");
            }
        }

        this.purchase = isPurchase;

        this.isFavorite = isFavorite;
        this.magazineLanguage = magazineLanguage;
        this.categoryIds = categoryIds;
    }

    /********************* ID_Magazine *************/
    public int getIdMagazine() {
        return idMagazine;
    }

    public void setIdMagazine(int idMagazine) {
        this.idMagazine = idMagazine;
    }

    /********************* Magazinename *************/
    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public int getIdMagazinePublication() {
        return idMagazinePublication;
    }

    public void setIdMagazinePublication(int idMagazinePublication) {
        this.idMagazinePublication = idMagazinePublication;
    }

    public Date getDateOfPublication() {
        return this.dateOfPublication;
    }

    public void setDateOfPublication(Date dateOfPublication) {
        this.dateOfPublication = dateOfPublication;
    }

    /****** Getter für Date of Publication laut vorgegebenem Format **/
    public String getDateofPublication(String string_format) {
        // Formats with a SimpleDateFormat pattern, e.g. "dd.MM.yyyy" gives "05.03.2021". Without a
        // parsed date it returns "Unbekannt" for any pattern. An invalid pattern throws
        // IllegalArgumentException.
        String returnString = "Unbekannt";
        if(this.dateOfPublication!=null){
            returnString = new SimpleDateFormat(string_format).format(this.dateOfPublication);
        }
        return returnString;
    }
    //*******getter für purchaseDate*********//
    public String getPurchaseDate() {
        return purchaseDate;
    }

    //*********Setter- und getter für PageMax*****************//
    public int getPageMax() {
        return pageMax;
    }
    public void setPageMax(int pageMax) {
        this.pageMax = pageMax;
    }
//*********Setter- und getter für Purchase*****************//
    public String getPurchase() {
        return purchase;
    }
    public void setPurchase(String Purchase) {
        this.purchase = Purchase;
    }

    //*********Setter- und getter für overallTimeRead*****************//
    public long getOverallTimeRead() {
        return overallTimeRead;
    }
    public void setOverallTimeRead(long overallTimeRead) {
        this.overallTimeRead = overallTimeRead;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getMagazineLanguage() {
        return magazineLanguage;
    }

    public void setMagazineLanguage(String magazineLanguage) {
        this.magazineLanguage = magazineLanguage;
    }

    public HashSet<Integer> getCategoryIds() {
        return categoryIds;
    }

    /**
     * Newest first: returns 1 when this date is earlier, -1 when it is later and 0 for equal
     * dates. Throws NullPointerException if either date is null.
     */
    @Override
    public int compareTo(Object o) {
        // Comparison for newest Issue (will be listed atop for newest issue for idMagazine)
        return ((MagazineIssue)o).dateOfPublication.compareTo(this.dateOfPublication);
    }



}
