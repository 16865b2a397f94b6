/*
 * A CoordinatorLayout whose drawing is clipped to a rectangle with rounded corners. On each onDraw
 * it builds a rounded path over the canvas clip bounds and clips to it before the normal drawing
 * runs.
 */
package de.selvavex.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

import de.selvavex.app.helper.ViewUtils;

public class RoundedCoordinaterLayout extends CoordinatorLayout {
    private static final String TAG = "RoundedCoordinaterLayou";

    public RoundedCoordinaterLayout(Context context) {
        super(context);
    }

    public RoundedCoordinaterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCoordinaterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Recomputed on every draw from 16 dp through ViewUtils.dpToPx and used for both corner
        // radii, so the corners stay circular.
        int radius = ViewUtils.dpToPx(this.getContext(), 16);

        Path path = new Path();
        RectF rectF = new RectF(canvas.getClipBounds());
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        // The clip is applied before super.onDraw, so the layout's own drawing stays inside the
        // rounded path.
        canvas.clipPath(path);

        super.onDraw(canvas);
    }
}
