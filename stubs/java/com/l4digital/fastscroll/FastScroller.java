/*
 * Draws its handle and bubble itself on a Canvas, while the library's FastScroller is a layout of
 * child views.
 */
package com.l4digital.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Small working replacement for L4 Digital's FastScroller (no version served here): a strip beside
 * a RecyclerView whose handle follows the list's scroll position. Dragging along the strip's edge
 * scrolls the list to the matching position, and meanwhile a bubble shows that position's section
 * text from the SectionIndexer.
 */
public class FastScroller extends View {

    public interface SectionIndexer {
        String getSectionText(int position);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private RecyclerView mRecyclerView;
    private SectionIndexer mSectionIndexer;
    private float mFraction;
    private String mBubbleText;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (mBubbleText == null) {
                int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
                mFraction = range > 0 ? recyclerView.computeVerticalScrollOffset() / (float) range : 0;
            }
            invalidate();
        }
    };

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(24 * mDensity);
    }

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        mSectionIndexer = sectionIndexer;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (80 * mDensity), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the edge with the handle takes touches; the rest reaches the list below.
                if (event.getX() < getWidth() - 24 * mDensity) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                mFraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                int count = mRecyclerView.getAdapter().getItemCount();
                int position = Math.min(count - 1, (int) (mFraction * count));
                if (position >= 0) {
                    mRecyclerView.scrollToPosition(position);
                    mBubbleText = mSectionIndexer != null ? mSectionIndexer.getSectionText(position) : null;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBubbleText = null;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRecyclerView == null || mRecyclerView.computeVerticalScrollRange() <= mRecyclerView.computeVerticalScrollExtent()) {
            return;
        }
        float handleWidth = 6 * mDensity;
        float handleHeight = 48 * mDensity;
        float top = mFraction * (getHeight() - handleHeight);
        mPaint.setColor(Color.GRAY);
        canvas.drawRect(getWidth() - handleWidth, top, getWidth(), top + handleHeight, mPaint);

        if (mBubbleText != null) {
            float radius = 28 * mDensity;
            float cx = getWidth() - handleWidth - 8 * mDensity - radius;
            float cy = Math.max(radius, Math.min(getHeight() - radius, top + handleHeight / 2));
            canvas.drawCircle(cx, cy, radius, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawText(mBubbleText, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
