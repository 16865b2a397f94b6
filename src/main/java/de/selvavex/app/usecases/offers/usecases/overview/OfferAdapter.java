/*
 * Feeds a RecyclerView with one row per OfferWrapper, and each row shows only the first Offer in
 * its wrapper. getItemViewType turns that offer's type string into a view-type code: 1 for image,
 * document and video, 10 for greeting, and 0 for anything else. onCreateViewHolder picks a layout
 * and holder for the code. onBindViewHolder binds the offer, routes clicks to the select listener
 * and gives text rows the shared default image. The list and the default image are shared state,
 * so every setter calls a notify method to redraw the affected rows.
 */
package de.selvavex.app.usecases.offers.usecases.overview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selvavex.app.R;
import de.selvavex.app.usecases.offers.model.Offer;
import de.selvavex.app.usecases.offers.model.OfferWrapper;
import de.selvavex.app.usecases.offers.usecases.overview.holders.GreetingOfferHolder;
import de.selvavex.app.usecases.offers.usecases.overview.holders.ImageOfferHolder;
import de.selvavex.app.usecases.offers.usecases.overview.holders.OfferHolder;
import de.selvavex.app.usecases.offers.usecases.overview.holders.TextOfferHolder;

import java.util.ArrayList;
import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter<OfferHolder> {

    private final static String TAG = "OfferAdapter";
    /**
     * Starts empty, so getItemCount is 0 until data arrives. setOfferWrappers stores the caller's
     * list itself, so later addAll and add calls change that same list.
     */
    private List<OfferWrapper> mOfferWrappers = new ArrayList<>();
    private String mDefaultImage;
    private OfferSelectListener mSelectListener;

    @Override
    public int getItemViewType(int position) {
        // Only the first offer counts, so every wrapper must hold at least one offer or get(0)
        // throws here.
        String type = mOfferWrappers.get(position).getOffers().get(0).getType();
        // Stays -1 for any type string not listed below, which then falls to view type 0. For
        // example, TYPE_VIDEO gives type_id 2 and then view type 1.
        int type_id = -1;
        switch (type) {
            case Offer.TYPE_IMAGE:
                type_id = 0;
                break;
            case Offer.TYPE_DOCUMENT:
                type_id = 1;
                break;
            case Offer.TYPE_VIDEO:
                type_id = 2;
                break;
            case Offer.TYPE_GREETING:
                type_id = 3;
                break;
        }
        // 1 = image item, 10 = greeting item, 0 = text item
        switch (type_id) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
                return 10;
            default:
                return 0;
        }
    }

    /**
     * Only text rows display the default image, so only text rows (view type 0) are redrawn.
     */
    public void setDefaultImage(String defaultImage) {
        mDefaultImage = defaultImage;
        for (int i = 0; i < mOfferWrappers.size(); i++) {
            if (getItemViewType(i) == 0) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public OfferHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // getLayout gives the greeting layout only for 10, so image rows (1) and text rows (0)
        // inflate the same text layout. Passing false leaves attaching the view to the
        // RecyclerView.
        View view = inflater.inflate(getLayout(viewType), viewGroup, false);
        switch (viewType) {
            case 1:
                return new ImageOfferHolder(view);
            case 10:
                return new GreetingOfferHolder(view);
            case 0:
            default:
                return new TextOfferHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(OfferHolder viewHolder, int position) {
        // The offer is captured as final, so the click listener reports the offer bound here. Each
        // rebind replaces the listener, so a reused holder never reports a stale offer.
        final Offer offer = mOfferWrappers.get(position).getOffers().get(0);
        viewHolder.onBind(offer);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onOfferSelected(offer);
                }
            }
        });
        // mDefaultImage is null until setDefaultImage runs, and that call redraws the text rows
        // once a URL exists.
        if (viewHolder instanceof TextOfferHolder) {
            TextOfferHolder holder = (TextOfferHolder) viewHolder;
            holder.setImageUrl(mDefaultImage);
        }
    }

    @Override
    public int getItemCount() {
        return mOfferWrappers.size();
    }

    public void setOfferWrappers(List<OfferWrapper> offerWrappers) {
        mOfferWrappers = offerWrappers;
        notifyDataSetChanged();
    }

    public void addOfferWrappers(List<OfferWrapper> offerWrappers) {
        // Redraws every row rather than only the appended range, so rows already shown are bound
        // again.
        mOfferWrappers.addAll(offerWrappers);
        notifyDataSetChanged();
    }

    public void addOfferWrapperToTop(OfferWrapper wrapper) {
        mOfferWrappers.add(0, wrapper);
        // Only the new first row is inserted, and the rows already shown each move down by one
        // position.
        notifyItemInserted(0);
    }

    public void setSelectListener(OfferSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    private int getLayout(int viewType) {
        int layoutId;

        switch (viewType) {
            case 10:
                layoutId = R.layout.offer_overview_item_greeting;
                break;
            default:
                layoutId = R.layout.offer_overview_item_text;
                break;
        }
        return layoutId;
    }

    /**
     * Implemented by the hosting screen, which receives the first offer of each tapped row.
     */
    public interface OfferSelectListener {

        void onOfferSelected(Offer offer);
    }

}
