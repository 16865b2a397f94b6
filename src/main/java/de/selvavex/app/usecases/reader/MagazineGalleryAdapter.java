/*
 * Supplies the rows of a page strip for one publication, with one row per position from 0 to
 * pagemax - 1. Each row shows a page number, loads that page's thumbnail from the thumbnail URL
 * and shows a mark on the bookmarked page. setBookmarkedPage changes which page gets the mark.
 */
package de.selvavex.app.usecases.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.selvavex.app.R;
import de.selvavex.app._app.AppConfig;

public class MagazineGalleryAdapter extends BaseAdapter {
    private Context mContext;
    private int pubId;
    private int pagemax;
    private LayoutInflater inflater;
    /**
     * -1 means no bookmark, because positions start at 0 and never match it.
     */
    private int bookmarkedPage = -1;

    public MagazineGalleryAdapter(Context mContext, int pubId, int pagemax) {
        super();
        // Stores the current Context
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.pubId = pubId;
        this.pagemax = pagemax;
    }

    public int getCount() {
        return this.pagemax;
    }

    /**
     * Items are just positions; the page data comes from the URL built in getView.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is filled only for a new row; a recycled row replaces it with the holder
        // stored in its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_magazine_viewer_scrollbar_image, parent, false);
            holder.text = convertView.findViewById(R.id.text);
            holder.imageView = convertView.findViewById(R.id.scrollbar_imageview);
            holder.bookmarkImage = convertView.findViewById(R.id.bookmark_image);
            convertView.setTag(holder);
        } else {
            // get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }
        // The label counts from 1 while the thumbnail URL below uses the zero-based position, so
        // position 0 shows "1" and requests page=0.
        holder.text.setText(String.valueOf(position + 1));


        Picasso.get().load(AppConfig.IMAGE_URL_THUMB + "id_mag_pub=" + pubId + "&page=" + position + "&version=" + AppConfig.REGISTERED_VERSION)
                .placeholder(R.drawable.ic_magazine_placeholder)
                .error(R.drawable.ic_magazine_placeholder)
                .into(holder.imageView);

        // Visibility is set in both branches because a recycled row may still show the mark from
        // an earlier position.
        if (bookmarkedPage == position) {
            holder.bookmarkImage.setVisibility(View.VISIBLE);
        } else {
            holder.bookmarkImage.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Holds the views for adapting
     */
    public class ViewHolder {
        TextView text;
        ImageView imageView;
        ImageView bookmarkImage;
    }

    /**
     * Rows already on screen change only when getView runs for them again.
     */
    public void setBookmarkedPage(int bookmarkedPage) {
        this.bookmarkedPage = bookmarkedPage;
    }
}
