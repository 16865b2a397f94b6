/*
 * Keeps a sorted array of sections, each storing its header's row in the combined list. Every
 * combined row maps either to a header or, after subtracting the headers above it, to a row of the
 * wrapped adapter. View types from the wrapped adapter are shifted up by one, leaving 0 for
 * headers. No observer is registered on the wrapped adapter, so after its items change,
 * setSections must be called again to keep headers in place.
 */
package de.selvavex.app.usecases.bookmarks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps an adapter and puts a header row before the item at each section's first position. For
 * example, sections at 0 and 3 over 5 items give: header, items 0-2, header, items 3-4.
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Base view types are shifted by +1, so they must be non-negative; a base type of -1 would
     * become 0 and be taken for a header.
     */
    private static final int SECTION_TYPE = 0;

    private final LayoutInflater mInflater;
    private final int mSectionResourceId;
    private final int mTextResourceId;
    private final RecyclerView.Adapter mBaseAdapter;
    /**
     * Empty until setSections runs, so the adapter first shows only the base rows.
     */
    private Section[] mSections = new Section[0];

    public static class Section {
        int firstPosition;
        int sectionedPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = view.findViewById(textResourceId);
        }
    }

    public SimpleSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                              RecyclerView.Adapter baseAdapter) {
        mInflater = LayoutInflater.from(context);
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;
    }

    /**
     * Sorts the sections by first position; each header moves the later rows down by one.
     */
    public void setSections(Section[] sections) {
        // The array passed in is sorted in place and kept, not copied, and its sectionedPosition
        // values are overwritten.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return a.firstPosition - b.firstPosition;
            }
        });
        for (int i = 0; i < sections.length; i++) {
            // Each earlier header pushes this one down a row. Sections at 0 and 3 give rows 0 and
            // 4: header at 0, items 0-2 in rows 1-3, then the second header at row 4.
            sections[i].sectionedPosition = sections[i].firstPosition + i;
        }
        mSections = sections;
        notifyDataSetChanged();
    }

    /**
     * Linear scan over the sections; null means the row holds an item.
     */
    private Section sectionAt(int position) {
        for (Section section : mSections) {
            if (section.sectionedPosition == position) {
                return section;
            }
        }
        return null;
    }

    /**
     * Counts the headers above the row and subtracts them. With headers at 0 and 4, row 5 has two
     * headers before it and maps to item 3.
     */
    private int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        for (Section section : mSections) {
            if (section.sectionedPosition < sectionedPosition) {
                offset++;
            }
        }
        return sectionedPosition - offset;
    }

    @Override
    public int getItemViewType(int position) {
        return sectionAt(position) != null ? SECTION_TYPE : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            return new SectionViewHolder(mInflater.inflate(mSectionResourceId, parent, false), mTextResourceId);
        }
        // Undoes the +1 shift before handing the type to the wrapped adapter.
        return mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = sectionAt(position);
        if (section != null) {
            ((SectionViewHolder) holder).title.setText(section.title);
        } else {
            mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemCount() {
        // Each section adds one row; for example, 5 items and 2 sections give 7 rows.
        return mBaseAdapter.getItemCount() + mSections.length;
    }
}
