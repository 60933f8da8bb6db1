/*
 * Image view that notifies an optional listener after every layout pass and saves its new bounds
 * whenever the layout changed.
 */
package com.cyvotia.app353520.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
    /**
     * Last changed layout bounds in parent coordinates, updated only while a listener is set.
     */
    private final Rect layoutBounds = new Rect();
    private OnLayoutListener onLayoutListener;

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (onLayoutListener != null) {
            // Bounds are copied only when they changed, but the listener is notified on every
            // pass.
            if (changed) {
                layoutBounds.left = l;
                layoutBounds.top = t;
                layoutBounds.right = r;
                layoutBounds.bottom = b;
            }

            onLayoutListener.onLayoutDone();
        }
    }

    /**
     * Passing null stops notifications, and bounds then stop updating too.
     */
    public final void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.onLayoutListener = onLayoutListener;
    }

    // Notified after each layout pass of the view
    public interface OnLayoutListener {
        void onLayoutDone();
    }
}
