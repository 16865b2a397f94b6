package de.selvavex.app.model;

import java.io.Serializable;

/**
 * A hotspot type: its id and its icon (null when the type list has no such id).
 */
public class Type implements Serializable {

    private int id;
    private String icon;

    public Type(int id, String icon) {
        this.id = id;
        this.icon = icon;
    }
}
