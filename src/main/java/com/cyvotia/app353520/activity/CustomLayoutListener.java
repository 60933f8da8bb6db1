/*
 * Recomputes a hit area from the image view through MainActivity.updateHitArea each time the view
 * reports that its layout is done.
 */
package com.cyvotia.app353520.activity;

import android.graphics.Rect;

import com.cyvotia.app353520.ui.CustomImageView;

final class CustomLayoutListener implements CustomImageView.OnLayoutListener {
    private MainActivity activity;
    private CustomImageView view;
    /**
     * Rectangle handed to the static updateHitArea together with the view every time the callback
     * fires.
     */
    private Rect bounds;

    CustomLayoutListener(MainActivity activity, CustomImageView view, Rect bounds) {
        this.activity = activity;
        this.view = view;
        this.bounds = bounds;
    }

    @Override
    public final void onLayoutDone() {
        MainActivity.updateHitArea(view, bounds);
    }
}
