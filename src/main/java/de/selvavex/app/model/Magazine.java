/*
 * Groups the publication ids of one magazine with its publisher, type and category ids, and tracks
 * which publication counts as the newest. addPublicationId picks the newest by publication date.
 * Both calculateNewestPublicationId overloads pick it by highest id, so removing an issue can
 * change which one is reported.
 */
package de.selvavex.app.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

public class Magazine implements Serializable {


    private int idMagazine;
    private String name;
    private int idPublisher;
    private int idMagazineType;
    private HashSet<Integer> idsMagazineCategory;
    private int newestPublicationId;
    private Date newestPublicationDate;
    private HashSet<Integer> publicationIds;

    public Magazine(int idMagazine, String name, int idPublisher, int idMagazineType, HashSet<Integer> idsMagazineCategory) {
        this.idMagazine = idMagazine;
        this.name = name;
        this.idPublisher = idPublisher;
        this.idMagazineType = idMagazineType;
        this.idsMagazineCategory = idsMagazineCategory;
        this.publicationIds = new HashSet<>();
        // -1 marks that no publication is known yet.
        this.newestPublicationId = -1;
        this.newestPublicationDate = null;
    }

    public int getIdMagazine() {
        return idMagazine;
    }

    public void setIdMagazine(int idMagazine) {
        this.idMagazine = idMagazine;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIdPublisher() {
        return idPublisher;
    }

    public void setIdPublisher(int idPublisher) {
        this.idPublisher = idPublisher;
    }

    public int getIdMagazineType() {
        return idMagazineType;
    }

    public void setIdMagazineType(int idMagazinetyp) {
        this.idMagazineType = idMagazinetyp;
    }

    public HashSet<Integer> getIdsMagazineCategory() {
        return idsMagazineCategory;
    }

    public void setIdsMagazineCategory(HashSet<Integer> idsMagazineCategory) {
        this.idsMagazineCategory = idsMagazineCategory;
    }

    /**
     * The first call always becomes the newest, even with a null date; later calls replace it only
     * for a strictly later date, so a tie keeps the id added earlier.
     */
    public void addPublicationId(int idIssueAdded, Date publicationDate){
        this.publicationIds.add(idIssueAdded);
        // non null asurance
        if(newestPublicationDate == null || newestPublicationDate.before(publicationDate)) {
            this.newestPublicationDate = publicationDate;
            this.newestPublicationId = idIssueAdded;
        }
    }

    /**
     * After removal the newest id is recomputed as the largest remaining id, or -1 for an empty
     * set; newestPublicationDate is not changed here.
     */
    public void removePublicationId(int key){
        this.publicationIds.remove(key);
        if(newestPublicationId == key) newestPublicationId = -1;
        calculateNewestPublicationId();
    }


    /**
     * Keeps the larger of the current newest id and the argument, e.g. current 7 and argument 5
     * leave 7. The id is not added to publicationIds.
     */
    public void calculateNewestPublicationId(int id_publication){
        if(newestPublicationId == -1){
            newestPublicationId = id_publication;
        } else {
            if(id_publication > newestPublicationId) newestPublicationId = id_publication;
        }
    }

    public void calculateNewestPublicationId(){
        newestPublicationId = publicationIds.isEmpty() ? -1 : Collections.max(publicationIds);
    }

    public int getNewestPublicationId() {
        return newestPublicationId;
    }

    public HashSet<Integer> getPublicationIds() {
        return publicationIds;
    }

    public void setPublicationIds(HashSet<Integer> publicationIds) {
        this.publicationIds = publicationIds;
    }
}
