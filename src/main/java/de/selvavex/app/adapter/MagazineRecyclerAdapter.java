/*
 * Supplies magazine issues to a RecyclerView as cards, narrows them by a name search and provides
 * first letters for FastScroller. Three lists are kept: the full list used for searching, the base
 * list currently offered, and a filtered list that the view actually shows. The RecyclerView
 * counts and binds items by position in the filtered list. filter and update both rebuild the
 * filtered list and notify the view, and update reapplies the last query so a refresh keeps the
 * search.
 */
package de.selvavex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.l4digital.fastscroll.FastScroller;

import de.selvavex.app.R;
import de.selvavex.app.model.MagazineIssue;

import java.util.ArrayList;
import java.util.LinkedList;

public class MagazineRecyclerAdapter extends RecyclerView.Adapter<MagazineViewHolder> implements FastScroller.SectionIndexer {
    private final View header;
    /**
     * Full issue list searched by filter when a query is given; it is set only in the constructor.
     */
    private LinkedList<MagazineIssue> mMagazineIssuesAll;
    private LinkedList<MagazineIssue> magazineIssueArrayList;
    /**
     * List the RecyclerView shows; getItemCount, onBindViewHolder and getSectionText all index
     * into it.
     */
    private LinkedList<MagazineIssue> magazineIssueArrayListFiltered;
    private MagazineItemClickListener onItemClickListener;
    /**
     * Last query passed to filter; it starts empty, so update shows the base list unfiltered until
     * a search is made.
     */
    private String mLastQuery = "";
    private Context context;

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    private int height;

    public MagazineRecyclerAdapter(Context context, View header, ArrayList<MagazineIssue> magazineIssueArrayList, ArrayList<MagazineIssue> magazineIssues) {
        this.context = context;
        this.header = header;
        // LinkedList copies of the given lists, so later changes to the caller's ArrayLists do not
        // reach the adapter.
        this.mMagazineIssuesAll = new LinkedList<MagazineIssue>(magazineIssues);
        this.magazineIssueArrayList = new LinkedList<MagazineIssue>();
        this.magazineIssueArrayListFiltered = new LinkedList<MagazineIssue>();
        this.magazineIssueArrayList.addAll(magazineIssueArrayList);
        this.magazineIssueArrayListFiltered.addAll(magazineIssueArrayList);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {// header
            return ITEM_VIEW_TYPE_ITEM;
        } else {
            return ITEM_VIEW_TYPE_ITEM;
        }
    }

    public boolean isHeader(int position) {
        if (position == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public MagazineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            v = header;
            return new MagazineViewHolder(v, onItemClickListener);
        } else {
            // Inflated with attachToRoot false so RecyclerView adds the card itself; the purchase
            // tag is hidden on every card this adapter creates.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.magazine_cardview, parent, false);
            v.findViewById(R.id.cardview_purchase_tag).setVisibility(View.GONE);
        }
        return new MagazineViewHolder(v, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(MagazineViewHolder holder, int position) {
        holder.onBind(magazineIssueArrayListFiltered.get(position));
    }

    @Override
    public int getItemCount() {
        return magazineIssueArrayListFiltered.size();
    }

    /**
     * Each holder keeps the listener it was given at creation, so this must be set before holders
     * are created.
     */
    public void setOnItemClickListener(MagazineItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void filter(String query) {
        this.mLastQuery = query;
        magazineIssueArrayListFiltered.clear();
        // An empty query restores the base list. A non-empty query matches names
        // case-insensitively against the full list, so results can include issues outside the base
        // list; for example "Sp" keeps any issue whose lowercased name contains "sp".
        if(query.isEmpty()){
            magazineIssueArrayListFiltered.addAll(magazineIssueArrayList);
        }
        else
        {
            for(MagazineIssue magazineIssue: mMagazineIssuesAll){
                if(magazineIssue.getMagazineName().toLowerCase().contains(query.toLowerCase())){
                    magazineIssueArrayListFiltered.add(magazineIssue);
                }
            }

        }
        notifyDataSetChanged();

    }

    public void update(ArrayList<MagazineIssue> magazineIssues) {
        magazineIssueArrayList = new LinkedList<MagazineIssue>();
        magazineIssueArrayListFiltered = new LinkedList<MagazineIssue>();
        magazineIssueArrayList.addAll(magazineIssues);
        magazineIssueArrayListFiltered.addAll(magazineIssueArrayList);
        // Reapplies a non-empty search so new data does not discard the current filter.
        if(!mLastQuery.isEmpty()){
            filter(mLastQuery);
        }
        notifyDataSetChanged();
    }

    @Override
    public String getSectionText(int position) {
        // The first character of the name labels the fast-scroll bubble, so a name "Stern" gives
        // "S"; an empty name would throw StringIndexOutOfBoundsException here.
        return magazineIssueArrayListFiltered.get(position).getMagazineName().substring(0,1);
    }
}
