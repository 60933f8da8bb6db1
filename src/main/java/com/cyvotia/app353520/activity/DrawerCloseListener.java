/*
 * Recomputes the image view's hit area through MainActivity.updateHitArea each time the sliding
 * drawer finishes closing.
 */
package com.cyvotia.app353520.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app353520.ui.CustomImageView;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    private MainActivity activity;
    private CustomImageView view;
    /**
     * Rectangle passed to the static updateHitArea with the view; holders of the same Rect see the
     * updated values.
     */
    private Rect bounds;

    DrawerCloseListener(MainActivity activity, CustomImageView view, Rect bounds) {
        this.activity = activity;
        this.view = view;
        this.bounds = bounds;
    }

    @Override
    public final void onDrawerClosed() {
        MainActivity.updateHitArea(view, bounds);
    }
}
