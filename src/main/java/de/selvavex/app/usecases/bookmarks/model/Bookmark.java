/*
 * Stores one Realm record of where a user is in a magazine publication, either as a saved bookmark
 * or as a history entry. The primary key joins publication id, user id and type, so a user holds
 * at most one record of each type per publication, and saving another record with the same key
 * replaces the stored one.
 */
package de.selvavex.app.usecases.bookmarks.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Calendar;

public class Bookmark extends RealmObject {

    public static final String TYPE_BOOKMARK = "Bookmark";
    public static final String TYPE_HISTORY = "History";

    @PrimaryKey
    private String id;

    private String magazineTitle;

    private int magazinePubId;

    private String userId;

    private int page;

    private long lastTimeVisited;

    private String type;

    private boolean hidden;

    /**
     * Joins the parts with slashes, e.g. (42, "u7", TYPE_HISTORY) gives "42/u7/History"; a null
     * user id becomes the text "null".
     */
    public static String generateId(int magazinePubId, String mUserId, String type) {
        return magazinePubId + "/" + mUserId + "/" + type;
    }

    public Bookmark() {
        this.hidden = false;
    }

    /**
     * The id is derived from these same values, but the setters below change fields without
     * rebuilding it, so id and fields can drift apart.
     */
    public Bookmark(int magazinePubId, String mUserId, String type, int page) {
        this.hidden = false;
        this.id = generateId(magazinePubId, mUserId, type);
        this.type = type;
        this.magazinePubId = magazinePubId;
        this.userId = mUserId;
        this.page = page;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMagazineTitle() {
        return magazineTitle;
    }

    public void setMagazineTitle(String magazineTitle) {
        this.magazineTitle = magazineTitle;
    }

    public int getMagazinePubId() {
        return magazinePubId;
    }

    public void setMagazinePubId(int magazinePubId) {
        this.magazinePubId = magazinePubId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public long getLastTimeVisited() {
        return lastTimeVisited;
    }

    public void setLastTimeVisited(long lastTimeVisited) {
        this.lastTimeVisited = lastTimeVisited;
    }

    /**
     * Reads the epoch-millisecond visit time in the default time zone; Calendar.MONTH counts from
     * 0, hence +1, and nothing is zero-padded, so the result looks like "5.3.<year>".
     */
    public String getDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(lastTimeVisited);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        return "" + day + "." + month + "." + year;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
