package de.selvavex.app.usecases.reader;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * ViewPager for zoomable pages: a page that can still pan in the drag direction keeps the drag,
 * and a swipe past the first or the last page is reported to an {@link OnSwipeOutListener}.
 */
public class ImageViewTouchViewPager extends ViewPager {
    private OnSwipeOutListener mOnSwipeOutListener;
    private float mStartX;

    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        mOnSwipeOutListener = listener;
    }

    /**
     * ImageViewTouch pages answer for themselves; other views, like TouchImageView, through
     * canScrollHorizontally in super.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ImageViewTouch) {
            return ((ImageViewTouch) v).canScroll(dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Only drags the pager itself takes arrive here, so panning a zoomed page is no swipe out. A
     * swipe counts once it is longer than a fifth of the pager's width.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOnSwipeOutListener != null && getAdapter() != null) {
            float dx = ev.getX() - mStartX;
            if (getCurrentItem() == 0 && dx > getWidth() / 5f) {
                mOnSwipeOutListener.onSwipeOutAtStart();
            } else if (getCurrentItem() == getAdapter().getCount() - 1 && dx < -getWidth() / 5f) {
                mOnSwipeOutListener.onSwipeOutAtEnd();
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnSwipeOutListener {
        void onSwipeOutAtStart();

        void onSwipeOutAtEnd();
    }
}
