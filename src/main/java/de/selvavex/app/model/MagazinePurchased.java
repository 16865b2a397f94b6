/*
 * Immutable record of one purchase: magazine id, publication id and purchase date, all kept as the
 * strings given to the constructor, with getters and no setters.
 */
package de.selvavex.app.model;

import java.io.Serializable;

public class MagazinePurchased implements Serializable {

    private String id_magazine;
    private String id_magazine_publication;
    private String purchased_date;

    public MagazinePurchased(String id_magazine, String id_magazine_publication, String purchased_date) {
        this.id_magazine = id_magazine;
        this.id_magazine_publication = id_magazine_publication;
        this.purchased_date = purchased_date;
    }

    public String getId_magazine() {
        return id_magazine;
    }

    public String getId_magazine_publication() {
        return id_magazine_publication;
    }

    public String getPurchased_date() {
        return purchased_date;
    }


}
