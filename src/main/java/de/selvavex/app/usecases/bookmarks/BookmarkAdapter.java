/*
 * Shows a list of bookmarks in a RecyclerView, one inflated row per list entry, and forwards row
 * taps and delete taps to a listener supplied by the caller. The inner view holder fills each row
 * from its bookmark, choosing date or page text and a border color by the bookmark type, and loads
 * a thumbnail with Picasso. The list is kept by reference and read on every count and bind.
 */
package de.selvavex.app.usecases.bookmarks;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;
import de.selvavex.app.R;
import de.selvavex.app._app.AppConfig;
import de.selvavex.app.usecases.bookmarks.model.Bookmark;

import java.util.List;

public class BookmarkAdapter
        extends RecyclerView.Adapter<BookmarkAdapter.MyViewHolder> {

    private List<Bookmark> mData;
    /**
     * May be null, in which case both click paths do nothing.
     */
    private BookmarkAdapter.OnBookmarkClickedListner mOnBookmarkClickedListner;


    public interface OnBookmarkClickedListner {

        void onBookmarkClicked(Bookmark bookmark, View view);

        void onBookmarkDelete(Bookmark bookmark, View view);

    }

    /**
     * Not static, so its click handlers can reach the adapter's listener field.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        /**
         * Replaced on each onBind, so after a holder is recycled a click reports the bookmark it
         * currently shows, not an earlier one.
         */
        private Bookmark mBookmark;
        private View mView;

        protected CircleImageView mImageView;

        protected TextView mTextView;

        public MyViewHolder(View view) {
            super(view);
            mView = view;
            // Binding must come before any use of mImageView or mTextView, because it is what
            // fills them.
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        public void onBind(Bookmark bookmark) {
            mBookmark = bookmark;

            // Only the exact type "History" gets the date text and green border; every other type
            // shows the page and the primary color.
            if (bookmark.getType().equals("History")) {
                mTextView.setText(String.format(mTextView.getContext().getString(R.string.x_date_y), bookmark.getMagazineTitle(), bookmark.getDate()));
                mImageView.setBorderColor(ContextCompat.getColor(mView.getContext(), R.color.bookmarks_history_green));
            } else {
                mTextView.setText(String.format(mTextView.getContext().getString(R.string.x_page_y), bookmark.getMagazineTitle(), bookmark.getPage()));
                mImageView.setBorderColor(ContextCompat.getColor(mView.getContext(), R.color.colorPrimary));
            }

            // For a publication id of 42, the query part reads "id_mag_pub=42&page=0&version="
            // followed by the registered version. The placeholder shows while the image loads and
            // again if loading fails.
            Picasso.get().load(AppConfig.IMAGE_URL_THUMB + "id_mag_pub=" + mBookmark.getMagazinePubId() + "&page=0&version=" + AppConfig.REGISTERED_VERSION)
                    .placeholder(R.drawable.ic_magazine_placeholder)
                    .error(R.drawable.ic_magazine_placeholder)
                    .into(mImageView);
        }

        @Override
        public void onClick(View view) {
            if (mOnBookmarkClickedListner != null) {
                mOnBookmarkClickedListner.onBookmarkClicked(mBookmark, view);
            }
        }

        public void deleteBookmark(View v) {
            if (mOnBookmarkClickedListner != null) {
                mOnBookmarkClickedListner.onBookmarkDelete(mBookmark, v);
            }
        }
    }

    public BookmarkAdapter(List<Bookmark> data, BookmarkAdapter.OnBookmarkClickedListner onBookmarkClickedListner) {
        mData = data;
        mOnBookmarkClickedListner = onBookmarkClickedListner;
    }

    @Override
    public BookmarkAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false);
        return new BookmarkAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BookmarkAdapter.MyViewHolder holder, int position) {
        Bookmark notHiddenBookmark = mData.get(position);
        holder.onBind(notHiddenBookmark);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
