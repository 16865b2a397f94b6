package de.selvavex.app.usecases.reader.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms (pinch, double tap, setZoom) and pans (drag, setScrollPosition) its image.
 * At zoom 1 the whole image fits the view. Scroll positions are relative image coordinates of the
 * point shown at the view's centre, from (0, 0) top left to (1, 1) bottom right.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 5f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;
    private Matrix mMatrix = new Matrix();
    private float mZoom = 1f;
    private float mCenterX = 0.5f;
    private float mCenterY = 0.5f;
    /**
     * Size of the image on screen at the current zoom, 0 while there is no image or no layout.
     */
    private float mImageWidth;
    private float mImageHeight;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private GestureDetector.OnDoubleTapListener mDoubleTapListener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(mZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mImageWidth > 0 && mImageHeight > 0) {
                    setScrollPosition(mCenterX + distanceX / mImageWidth, mCenterY + distanceY / mImageHeight);
                }
                return true;
            }

            /**
             * A set double tap listener takes single taps too; otherwise they are clicks.
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mDoubleTapListener != null ? mDoubleTapListener.onSingleTapConfirmed(e) : performClick();
            }

            /**
             * Unless the listener consumes it, a double tap zooms in at the tapped point, or back
             * out to 1 when already zoomed.
             */
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTapListener != null && mDoubleTapListener.onDoubleTap(e)) {
                    return true;
                }
                zoomAround(mZoom == 1 ? DOUBLE_TAP_ZOOM : 1, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onDoubleTapEvent(e);
            }
        });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    public float getCurrentZoom() {
        return mZoom;
    }

    public PointF getScrollPosition() {
        return new PointF(mCenterX, mCenterY);
    }

    /**
     * The position is kept inside the image, so no gap shows beyond its edges.
     */
    public void setScrollPosition(float focusX, float focusY) {
        mCenterX = focusX;
        mCenterY = focusY;
        updateMatrix();
    }

    /**
     * The zoom is kept between 1 and MAX_ZOOM, and (focusX, focusY) becomes the scroll position.
     */
    public void setZoom(float scale, float focusX, float focusY) {
        mZoom = Math.max(1f, Math.min(MAX_ZOOM, scale));
        setScrollPosition(focusX, focusY);
    }

    /**
     * Zooms so that the image point under the view point (x, y) stays there.
     */
    private void zoomAround(float scale, float x, float y) {
        if (mImageWidth <= 0 || mImageHeight <= 0) {
            setZoom(scale, mCenterX, mCenterY);
            return;
        }
        float pointX = mCenterX + (x - getWidth() / 2f) / mImageWidth;
        float pointY = mCenterY + (y - getHeight() / 2f) / mImageHeight;
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, scale));
        float newWidth = mImageWidth * newZoom / mZoom;
        float newHeight = mImageHeight * newZoom / mZoom;
        setZoom(newZoom, pointX - (x - getWidth() / 2f) / newWidth, pointY - (y - getHeight() / 2f) / newHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Lets a parent pager know whether a drag still pans the zoomed image.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mImageWidth <= getWidth()) {
            return false;
        }
        float half = getWidth() / 2f / mImageWidth;
        return direction > 0 ? mCenterX < 1 - half - 0.001f : mCenterX > half + 0.001f;
    }

    /**
     * Zoom and pan need the matrix, so every scale type (such as FIT_CENTER) gives the fitted image
     * at zoom 1.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // mMatrix is still null while ImageView's constructor sets a drawable or scale type.
        if (mMatrix == null || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            mImageWidth = 0;
            mImageHeight = 0;
            return;
        }
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight()) * mZoom;
        mImageWidth = drawable.getIntrinsicWidth() * scale;
        mImageHeight = drawable.getIntrinsicHeight() * scale;
        mCenterX = clampCenter(mCenterX, getWidth(), mImageWidth);
        mCenterY = clampCenter(mCenterY, getHeight(), mImageHeight);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(getWidth() / 2f - mCenterX * mImageWidth, getHeight() / 2f - mCenterY * mImageHeight);
        setImageMatrix(mMatrix);
    }

    /**
     * An image no larger than the view stays centred; a larger one shows no gap at its edges.
     */
    private static float clampCenter(float center, int viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return 0.5f;
        }
        float half = viewSize / 2f / imageSize;
        return Math.max(half, Math.min(1 - half, center));
    }
}
