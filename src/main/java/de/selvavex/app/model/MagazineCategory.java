package de.selvavex.app.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A magazine category as magazineCategoryGetAllActive sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagazineCategory implements Serializable {

    /**
     * The "all" entry. Its id -10 means "no category filter" to the magazine filters.
     */
    private static final MagazineCategory CATEGORY_ALL = new MagazineCategory(-10, "Alle");

    @JsonProperty("id")
    private int id;
    @JsonProperty("name")
    private String name;

    public MagazineCategory() {
    }

    private MagazineCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static MagazineCategory getCategoryAll() {
        return CATEGORY_ALL;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
