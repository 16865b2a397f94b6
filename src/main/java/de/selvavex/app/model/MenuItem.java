/*
 * Wraps a single mutable public string tag set at construction.
 */
package de.selvavex.app.model;

public class MenuItem {
    public String tag;

    public MenuItem(String tag) {
        this.tag = tag;
    }
}
