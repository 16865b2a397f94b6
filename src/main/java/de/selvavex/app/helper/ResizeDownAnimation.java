package de.selvavex.app.helper;

import android.view.View;

/**
 * Shrinks a view from its current height down to the target height (in pixels).
 */
public class ResizeDownAnimation extends ResizeAnimation {

    public ResizeDownAnimation(View view, int targetHeight) {
        super(view, targetHeight);
    }
}
