/*
 * Keeps the current user's bookmarks and reading history in Realm and reconciles them with the
 * magazines the server offers at the user's current location. Construction reads the user id from
 * shared preferences, opens the default Realm and at once starts a server update. Once the
 * receiver is registered, location enter or leave broadcasts start another update when the
 * location id differs from the last one that succeeded. Each update clears every hidden flag and
 * fetches the publications for the location (0 outside any). It caches them by publication id,
 * then deletes the stored records whose publication is absent when there is no location, or hides
 * them when there is one. Every query and write goes through the single Realm opened in the
 * constructor.
 */
package de.selvavex.app.usecases.bookmarks.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;
import de.selvavex.app.model.MagazineIssue;
import de.selvavex.app.network.withoutRobospice.SelvavexRetrofitManager;
import de.selvavex.app.network.withoutRobospice.model.MagazineIssueGson;
import de.selvavex.app.network.withoutRobospice.model.MagazineIssuesResponse;
import de.selvavex.app.usecases.bookmarks.model.Bookmark;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BookmarksService {

    private static final String TAG = BookmarksService.class.getSimpleName();

    /**
     * Empty string when preferences hold no "ID"; every per-user query below filters on this
     * value.
     */
    private String mUserId;
    private Realm mRealm;

    private IntentFilter receiveFilter;
    /**
     * 0 stands for being outside any location, and it also selects delete instead of hide after a
     * reply.
     */
    private Integer locationId = 0;

    /**
     * Set only in onNext, so a failed request leaves the old value and the next broadcast retries.
     * Example: start 0, enter location 5 gives 5 ≠ 0 and an update; on success this becomes 5;
     * leaving gives 0 ≠ 5 and another update.
     */
    private Integer lastSuccessfullRequestId = 0;

    public interface UpdateListener {
        void progress(boolean isFetchingFromServer);
    }

    private UpdateListener mUpdateListener;

    /**
     * Filled on every successful reply and never cleared, so issues from earlier locations stay
     * available; a repeated publication id replaces the earlier entry.
     */
    private SparseArray<MagazineIssueGson> mMagazineIssues;

    /**
     * progress(true) reaches the listener before this constructor returns, because the update
     * starts here; the listener may be null.
     */
    public BookmarksService(Context context, UpdateListener listener) {
        this.mMagazineIssues =  new SparseArray<>();
        this.mUpdateListener = listener;
        mRealm = Realm.getDefaultInstance();
        SharedPreferences preferences = context.getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE);
        mUserId = preferences.getString("ID", "");

        updateWithServer();
    }

    public void registerLocationsReceiver(Context context) {
        receiveFilter = new IntentFilter();
        receiveFilter.addAction("LOCATION_ACTION_ENTER");
        receiveFilter.addAction("LOCATION_ACTION_LEAVE");
        // Must be paired with unregisterLocationsReceiver, otherwise the receiver keeps calling
        // into this service.
        LocalBroadcastManager.getInstance(context).registerReceiver(handler, receiveFilter);
    }

    public void unregisterLocationsReceiver(Context context) {
        // A failure to unregister is only logged, so calling this twice or without registering
        // does not throw.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(handler);
        } catch (Exception e) {
            Timber.e("unregisterLocationsReceiver fehlgeschlagen");
            e.printStackTrace();
        }
    }

    private BroadcastReceiver handler = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("LOCATION_ACTION_ENTER") ||
                    intent.getAction().equals("LOCATION_ACTION_LEAVE")) {

                // The location id must be refreshed before the comparison, since the broadcast
                // itself carries no id that is read here.
                updateLocationId();

                if (!locationId.equals(lastSuccessfullRequestId)) {
                    updateWithServer();
                }
            }
        }
    };

    private void updateLocationId() {
        if (LocationManagerSelvaVex.isInLocation()) {
            locationId = LocationManagerSelvaVex.myLocation.getIdLocation();
        } else {
            locationId = 0;
        }
    }

    private void updateWithServer() {

        this.updateLocationId();

        if (mUpdateListener != null) {
            mUpdateListener.progress(true);
        }

        //remove all hidden flags
        removeHiddenTags();

        // The JSON body is built by concatenation, e.g. locationId 5 gives {"id_hotspot":"5"}. The
        // call runs on the io scheduler and the callbacks on the main thread, where the Realm
        // writes in onNext run.
        SelvavexRetrofitManager.getService()
                .getAllMagazines("magazinePublishedGetAllLastByHotspotId", "{\"id_hotspot\":\"" + locationId + "\"}")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MagazineIssuesResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MagazineIssuesResponse magazinesResponse) {
                        BookmarksService.this.lastSuccessfullRequestId = BookmarksService.this.locationId;

                        List<MagazineIssueGson> magazines = magazinesResponse.getResponse();

                        List<Integer> ids = new ArrayList<Integer>();

                        for (MagazineIssueGson magazineGson : magazines) {
                            ids.add(magazineGson.getIdMagazinePublication());

                            mMagazineIssues.append(magazineGson.getIdMagazinePublication(), magazineGson);
                        }

                        // Outside a location, records for publications missing from the reply are
                        // deleted for good; inside one they are only hidden, and the next update
                        // clears the flag again.
                        if (BookmarksService.this.locationId == 0) {
                            deleteAllNotInList(ids);
                        } else {
                            hideAllNotInList(ids);
                        }
                        if (mUpdateListener != null) {
                            mUpdateListener.progress(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("selvaVexService.getAllMagazines onFailure: " + e);
                        if (mUpdateListener != null) {
                            mUpdateListener.progress(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Looks up by the generated primary key and returns null when the user has no bookmark for
     * this publication.
     */
    public Bookmark getUserBookmark(int pubId) {
        return mRealm.where(Bookmark.class).equalTo("id", Bookmark.generateId(pubId, mUserId, Bookmark.TYPE_BOOKMARK)).findFirst();
    }

    public Bookmark getHistoryBookmark(int pubId) {
        return mRealm.where(Bookmark.class).equalTo("id", Bookmark.generateId(pubId, mUserId, Bookmark.TYPE_HISTORY)).findFirst();
    }

    /**
     * Newest visit first; the NotHidden variants add hidden == false to the same query.
     */
    public RealmResults<Bookmark> getHistoyBookmarks() {
        return mRealm.where(Bookmark.class).equalTo("userId", mUserId).equalTo("type", Bookmark.TYPE_HISTORY).sort("lastTimeVisited", Sort.DESCENDING).findAll();
    }

    public RealmResults<Bookmark> getNotHiddenHistoyBookmarks() {
        return mRealm.where(Bookmark.class).equalTo("userId", mUserId).equalTo("type", Bookmark.TYPE_HISTORY).equalTo("hidden", false).sort("lastTimeVisited", Sort.DESCENDING).findAll();
    }

    public RealmResults<Bookmark> getUserBookmarks() {
        return mRealm.where(Bookmark.class).equalTo("userId", mUserId).equalTo("type", Bookmark.TYPE_BOOKMARK).sort("lastTimeVisited", Sort.DESCENDING).findAll();
    }

    public RealmResults<Bookmark> getNotHiddenUserBookmarks() {
        return mRealm.where(Bookmark.class).equalTo("userId", mUserId).equalTo("type", Bookmark.TYPE_BOOKMARK).equalTo("hidden", false).sort("lastTimeVisited", Sort.DESCENDING).findAll();
    }

    /**
     * Sorts by type ascending, so "Bookmark" records come before "History" ones, each group with
     * the newest first.
     */
    public RealmResults<Bookmark> getBookmarks() {
        return mRealm.where(Bookmark.class).equalTo("userId", mUserId).sort(new String[]{"type", "lastTimeVisited"}, new Sort[]{Sort.ASCENDING, Sort.DESCENDING}).findAll();
    }

    public RealmResults<Bookmark> getNotHiddenBookmarks() {
        return mRealm.where(Bookmark.class).equalTo("userId", mUserId).equalTo("hidden", false).sort(new String[]{"type", "lastTimeVisited"}, new Sort[]{Sort.ASCENDING, Sort.DESCENDING}).findAll();
    }

    /**
     * Same key per user and publication, so a revisit overwrites the earlier history entry with
     * the new page and time.
     */
    public void visitMagazine(MagazineIssue magazine, int page) {
        Bookmark bookmark = new Bookmark(magazine.getIdMagazinePublication(), mUserId, Bookmark.TYPE_HISTORY, page);
        bookmark.setMagazineTitle(magazine.getMagazineName());
        bookmark.setLastTimeVisited(System.currentTimeMillis());

        mRealm.beginTransaction();
        mRealm.copyToRealmOrUpdate(bookmark);
        mRealm.commitTransaction();
    }

    public void bookmarkMagazine(MagazineIssue magazine, int page) {
        Bookmark bookmark = new Bookmark(magazine.getIdMagazinePublication(), mUserId, Bookmark.TYPE_BOOKMARK, page);
        bookmark.setMagazineTitle(magazine.getMagazineName());
        bookmark.setLastTimeVisited(System.currentTimeMillis());

        mRealm.beginTransaction();
        mRealm.copyToRealmOrUpdate(bookmark);
        mRealm.commitTransaction();
    }

    public void removeUserBookmark(int pubId, int pageId) {
        Bookmark bookmark = getUserBookmark(pubId);

        // Nothing stored means nothing to delete, and no transaction is opened.
        if (bookmark == null) {
            return;
        }

        mRealm.beginTransaction();
        bookmark.deleteFromRealm();
        mRealm.commitTransaction();
    }

    public void removeHistoryBookmark(int pubId, int pageId) {
        Bookmark bookmark = getHistoryBookmark(pubId);

        if (bookmark == null) {
            return;
        }

        mRealm.beginTransaction();
        bookmark.deleteFromRealm();
        mRealm.commitTransaction();
    }

    /**
     * The notEqualTo conditions are joined with AND, so ids [3, 7] keep only records for
     * publications 3 and 7. A null or empty list adds no condition and deletes every Bookmark. The
     * query has no userId filter, so it covers all users' records.
     */
    public void deleteAllNotInList(List<Integer> ids) {
        RealmQuery<Bookmark> query = mRealm.where(Bookmark.class);

        if (ids != null && ids.size() > 0) {
            RealmQuery<Bookmark> group = query.beginGroup();

            for (Integer id : ids) {
                group = group.notEqualTo("magazinePubId", id);
            }

            query = group.endGroup();
        }

        RealmResults<Bookmark> results = query.findAll();

        mRealm.beginTransaction();
        results.deleteAllFromRealm();
        mRealm.commitTransaction();
    }

    /**
     * Covers all users' records, not only mUserId's, inside one transaction.
     */
    private void removeHiddenTags() {
        RealmResults<Bookmark> results = mRealm.where(Bookmark.class)
                .findAll();

        mRealm.beginTransaction();
        for (Bookmark item : results) {
            item.setHidden(false);
        }
        mRealm.commitTransaction();
    }

    /**
     * Builds the same AND group as deleteAllNotInList, but marks the matches hidden instead of
     * deleting them; a null or empty list hides every record.
     */
    private void hideAllNotInList(List<Integer> ids) {
        RealmQuery<Bookmark> query = mRealm.where(Bookmark.class);

        if (ids != null && ids.size() > 0) {
            RealmQuery<Bookmark> group = query.beginGroup();

            for (Integer id : ids) {
                group = group.notEqualTo("magazinePubId", id);
            }

            query = group.endGroup();
        }

        RealmResults<Bookmark> results = query.findAll();

        mRealm.beginTransaction();
        for (Bookmark item : results) {
            item.setHidden(true);
        }
        mRealm.commitTransaction();
    }

    /**
     * Replaces any stored record with the same id.
     */
    public void addBookmark(Bookmark bookmark) {
        mRealm.beginTransaction();
        mRealm.copyToRealmOrUpdate(bookmark);
        mRealm.commitTransaction();
    }

    /**
     * Returns null for a publication not received in any earlier reply.
     */
    public MagazineIssueGson getIssue(int pubId) {
        return mMagazineIssues.get(pubId);
    }

    public Realm getRealm() {
        return mRealm;
    }
}
