/*
 * Spins the image endlessly as a loading indicator, taking direction and pivot from the view's
 * tag. Every constructor calls setType, so the animation starts as soon as the view is created.
 * The tag "left" turns counter-clockwise and "right" turns clockwise, each once per 1400 ms at
 * constant speed. Any other tag, or no tag, leaves the image still.
 */
package de.selvavex.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class LoaderImageView extends ImageView {

    public LoaderImageView(Context context) {
        super(context);

        setType();
    }

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setType();
    }

    public LoaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setType();
    }

    public void setType() {
        // The cast throws if the tag is not a String. A null tag matches neither branch, because
        // equalsIgnoreCase returns false for null.
        String whichLoader = ((String) getTag());
        if ("left".equalsIgnoreCase(whichLoader)) {
            // Counter-clockwise, 359 to 0 degrees. The pivot is relative to self, so it sits at
            // 27.1% of the width and 31.8% of the height.
            Animation rotation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.271f, Animation.RELATIVE_TO_SELF, 0.318f);
            // Linear speed plus infinite repeat give an even spin with no easing at the loop
            // point.
            rotation.setInterpolator(new LinearInterpolator());
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setDuration(1400);
            startAnimation(rotation);
        } else if ("right".equalsIgnoreCase(whichLoader)) {
            // Clockwise from 0 to 359 degrees, pivoting at 70% of the width and 61% of the height.
            Animation rotation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.61f);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setDuration(1400);
            startAnimation(rotation);
        }
    }

    private void startThread() {
        Thread t = new Thread() {
            @Override
            public void run() {
                setType();
            }
        };
        t.start();
    }
}
