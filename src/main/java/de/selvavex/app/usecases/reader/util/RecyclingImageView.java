/*
 * Marks RecyclingBitmapDrawable instances as shown or no longer shown as they enter and leave this
 * zoomable image view. Each setImageDrawable call flags the new drawable as displayed and the
 * replaced one as not displayed, looking inside LayerDrawable layers. It then resets the scale
 * type and passes the new drawable to an optional listener. Detaching from the window sends null
 * through the same path, so the last drawable is flagged as no longer displayed.
 */
package de.selvavex.app.usecases.reader.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class RecyclingImageView extends TouchImageView {
    private ImageViewTouchBase.OnDrawableChangeListener onDrawableChangeListener;

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * @see ImageView#onDetachedFromWindow() onDetachedFromWindow
     */
    @Override
    protected void onDetachedFromWindow() {
        // Passing null through setImageDrawable flags the current drawable as not displayed before
        // the view leaves the window.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Read before the super call, because after it getDrawable would return the new drawable.
        Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);
        // Runs after every drawable change, so any scale type set earlier is replaced by
        // FIT_CENTER.
        super.setScaleType(ScaleType.FIT_CENTER);

        notifyDrawable(drawable, true);
        notifyDrawable(previousDrawable, false);

        if (onDrawableChangeListener != null) {
            onDrawableChangeListener.onDrawableChanged(drawable);
        }
    }

    private static void notifyDrawable(Drawable drawable, final boolean isDisplayed) {
        // Null and every other drawable type match neither branch and are ignored.
        if (drawable instanceof RecyclingBitmapDrawable) {
            // The drawable is a RecyclingBitmapDrawable, so notify it
            ((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
        } else if (drawable instanceof LayerDrawable) {
            // The drawable is a LayerDrawable, so recurse on each layer
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int n = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < n; i++) {
                notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }

    /**
     * The listener gets every drawable given to setImageDrawable, including the null sent on
     * detach.
     */
    public void setOnDrawableChangedListener(ImageViewTouchBase.OnDrawableChangeListener listener) {
        onDrawableChangeListener = listener;
    }
}
