/*
 * A RecyclerView that installs a GridLayoutManager at construction and sets its column count to
 * the measured width divided by a fixed column width. The width comes from the android:columnWidth
 * XML attribute, or from the magazine card-width dimension once onConfigurationChanged is called.
 * Without a positive width the grid keeps one column. Callers reach the grid through getManager.
 */
package de.selvavex.app.usecases.magazineOverview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import de.selvavex.app.R;

public class AutofitRecyclerView extends RecyclerView
{
    private GridLayoutManager manager;
    /**
     * -1 means no column width is known, so onMeasure leaves the span count alone.
     */
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context)
    {
        super(context);
        init(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        if(attrs != null)
        {
            int[] attrsArray = {android.R.attr.columnWidth};
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // A layout without the attribute yields -1 here, keeping the grid at one column.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        // Starts with one span; the first onMeasure with a known column width replaces it.
        manager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec)
    {
        super.onMeasure(widthSpec, heightSpec);
        if(columnWidth > 0)
        {
            // Integer division: 1080 px wide with 300 px columns gives 3 spans. Math.max keeps one
            // span when the view is narrower than a column.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            manager.setSpanCount(spanCount);
        }
    }

    public void onConfigurationChanged()
    {
        // The cast truncates the dimension. getMeasuredWidth is still the width from the last
        // measure pass, but later onMeasure calls recompute the spans with the new width using
        // this column width.
        columnWidth = (int) getResources().getDimension(R.dimen.magazine_cardview_width);
        if(columnWidth > 0)
        {
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            manager.setSpanCount(spanCount);
        }
    }

    public GridLayoutManager getManager()
    {
        return manager;
    }
}
