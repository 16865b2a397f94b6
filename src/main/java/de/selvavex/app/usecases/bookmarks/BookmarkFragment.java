/*
 * Shows the user's non-hidden bookmarks and reading history in one sectioned list, with an empty
 * view when there are none and a progress view driven by the service. onCreateView builds the
 * service, registers its location receiver, renders the live Realm results once and then
 * re-renders them on every change. onDetach removes the change listeners and unregisters the
 * receiver. Each render builds a fresh row adapter and wraps it in a sectioned adapter that adds a
 * header above the user bookmarks and one above the history. Taps open the reader, and deletes
 * remove the entry and offer undo from a snackbar.
 */
package de.selvavex.app.usecases.bookmarks;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;
import de.selvavex.app.R;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app.fragments.MainFragment;
import de.selvavex.app.interfaces.MainInterface;
import de.selvavex.app.network.withoutRobospice.model.MagazineIssueGson;
import de.selvavex.app.usecases.bookmarks.model.Bookmark;
import de.selvavex.app.usecases.bookmarks.service.BookmarksService;
import de.selvavex.app.usecases.reader.ImageDetailActivity;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BookmarkFragment extends Fragment implements MainFragment {
    private static final String TAG = "BookmarkFragment";
    /**
     * These three views are set by the ButterKnife binding in onCreateView, so they are null
     * before it runs.
     */
    RecyclerView mRecyclerView;

    View mEmptyView;

    View mProgressView;

    private View view;

    private OrderedRealmCollectionChangeListener<RealmResults<Bookmark>> mChangeListener;

    private BookmarksService mBookmarksService;
    /**
     * The live query whose change listener drives re-rendering. Its listeners are removed in
     * onDetach.
     */
    private RealmResults<Bookmark> mOrderedBookmarks;
    private MainInterface mListener;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    public BookmarkFragment() {

    }

    public static BookmarkFragment newInstance(int columnCount) {
        BookmarkFragment fragment = new BookmarkFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("BookmarkFragment onResume");
    }

    /**
     * INVISIBLE rather than GONE keeps the progress view's space in the layout while it is hidden.
     */
    private void showProgress(boolean show) {
        if (show) {
            mProgressView.setVisibility(View.VISIBLE);
        } else {
            mProgressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bookmark_list, container, false);
        // Must come before the uses of mRecyclerView, mEmptyView and mProgressView below.
        ButterKnife.bind(this, view);

        // The service reports its loading state through this callback, which toggles the progress
        // view.
        mBookmarksService = new BookmarksService(getActivity(), new BookmarksService.UpdateListener() {
            @Override
            public void progress(boolean p) {
                showProgress(p);
            }
        });
        // Paired with the unregister call in onDetach.
        mBookmarksService.registerLocationsReceiver(getActivity());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOrderedBookmarks = mBookmarksService.getNotHiddenBookmarks();

        // The first render happens here, before any change listener is attached.
        showBookmarks(mOrderedBookmarks);

        mChangeListener = new OrderedRealmCollectionChangeListener<RealmResults<Bookmark>>() {
            @Override
            public void onChange(RealmResults<Bookmark> bookmarks, OrderedCollectionChangeSet changeSet) {
                // Every change rebuilds both adapters from scratch instead of applying the change
                // set, which is ignored.
                showBookmarks(bookmarks);
            }
        };

        mOrderedBookmarks.addChangeListener(mChangeListener);

        return view;
    }


    private void showBookmarks(RealmResults<Bookmark> bookmarks) {
        // A null or empty result shows the empty view and removes the old rows and headers.
        if (bookmarks == null || bookmarks.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(null);
        } else {
            mEmptyView.setVisibility(View.GONE);
            final BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(bookmarks, new BookmarkAdapter.OnBookmarkClickedListner() {
                @Override
                public void onBookmarkClicked(Bookmark bookmark, View v) {
                    MagazineIssueGson issue = mBookmarksService.getIssue(bookmark.getMagazinePubId());

                    // shareReading is true exactly when LocationManagerSelvaVex.isInLocation()
                    // returns false.
                    boolean shareReading = false;
                    if (!LocationManagerSelvaVex.isInLocation()) {
                        shareReading = true;
                    }

                    ImageDetailActivity.newInstance(getActivity(), issue.getIdMagazinePublication(), issue.getPageMax(), shareReading, v, bookmark.getType());
                    mFirebaseAnalytics.logEvent("didUse_OpenBookmark", null);
                }

                @Override
                public void onBookmarkDelete(Bookmark bookmark, final View v) {
                    // The detached copy is taken before removal, so the snackbar text and the undo
                    // action read the copy and not the managed object after its entry is removed.
                    final Bookmark bookmarkCopy = mBookmarksService.getRealm().copyFromRealm(bookmark);
                    // The type decides which removal call runs, and both log the same analytics
                    // event.
                    if (bookmark.getType().equals("Bookmark")) {
                        mBookmarksService.removeUserBookmark(bookmark.getMagazinePubId(), bookmark.getPage());
                        mFirebaseAnalytics.logEvent("didUse_RemoveBookmark", null);
                    } else if (bookmark.getType().equals("History")) {
                        mBookmarksService.removeHistoryBookmark(bookmark.getMagazinePubId(), bookmark.getPage());
                        mFirebaseAnalytics.logEvent("didUse_RemoveBookmark", null);
                    }
                    String typeName = bookmarkCopy.getType().equals("Bookmark") ? getString(R.string.bookmarks) : getString(R.string.bookmark_history);
                    String snackMessage = String.format(getString(R.string.x_was_deleted), typeName);
                    // Shown on the fragment's root view, and undo re-adds the detached copy
                    // through the service.
                    Snackbar.make(view, snackMessage, Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.undone), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mBookmarksService.addBookmark(bookmarkCopy);
                                }
                            }).show();
                }
            });


            // Header positions are indexes into the row adapter's items: with 3 user bookmarks and
            // 2 history entries, the headers sit before item 0 and item 3. A header is added only
            // for a group that has entries, so an empty group gets no header.
            List<SimpleSectionedRecyclerViewAdapter.Section> sections =
                    new ArrayList<>();
            if (mBookmarksService.getNotHiddenUserBookmarks().size() > 0)
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, getString(R.string.bookmarks)));
            // The history section starts right after the user bookmarks
            if (mBookmarksService.getNotHiddenHistoyBookmarks().size() > 0)
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(mBookmarksService.getNotHiddenUserBookmarks().size(), getString(R.string.bookmark_history)));

            // Sized exactly to the list, so toArray fills it instead of allocating another array.
            SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];

            SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new
                    SimpleSectionedRecyclerViewAdapter(getActivity(), R.layout.section,
                    R.id.section_text, bookmarkAdapter);
            mSectionedAdapter.setSections(sections.toArray(dummy));

            mRecyclerView.setAdapter(mSectionedAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement MainInterface.
        mListener = (MainInterface) context;
    }

    @Override
    public void onDetach() {
        // Removes every listener on the results, including mChangeListener, so later changes no
        // longer re-render this detached fragment.
        mOrderedBookmarks.removeAllChangeListeners();
        mBookmarksService.unregisterLocationsReceiver(getActivity());
        super.onDetach();
    }

    @Override
    public boolean allowBackPressed() {
        // A back press switches the host to the MENUITEM_BIBLIOTHEK item and returns false.
        mListener.onClickMenuItem(AppConstants.MENUITEM_BIBLIOTHEK);
        return false;
    }

}
