/*
 * Provides an ImageView that forces its height to equal its measured width, so it fills a square
 * cell at whatever width the layout gives it.
 */
package de.selvavex.app.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that is always square: its height follows its measured width.
 */
public class SquareImageViewWidth extends ImageView {

    public SquareImageViewWidth(Context context) {
        super(context);
    }

    public SquareImageViewWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageViewWidth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so the width is final; e.g. a view 300 px wide is measured
        // 300 x 300, whatever the height spec asked for.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
