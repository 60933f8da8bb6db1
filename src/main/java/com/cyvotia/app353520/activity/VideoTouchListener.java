/*
 * On each finger-down over the video, this shows the controls and schedules them to hide again.
 * Returning false leaves the touch unconsumed, so the view's own handling of it still runs.
 */
package com.cyvotia.app353520.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
    private VideoViewActivityNew activity;

    VideoTouchListener(VideoViewActivityNew activity_) {
        activity = activity_;
    }

    @Override
    public final boolean onTouch(View arg0, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showControls();
            activity.scheduleHide();
        }
        return false;
    }
}
