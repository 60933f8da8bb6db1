/*
 * Touch handler that triggers a refresh when a press lands inside a screen-coordinate rectangle,
 * and otherwise leaves the event to other handlers.
 */
package com.cyvotia.app353520.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app353520.component.LogComponent;

final class RefreshTouchListener implements View.OnTouchListener {
    private MainActivity activity;
    private Rect bounds;

    RefreshTouchListener(MainActivity activity, Rect rect) {
        this.activity = activity;
        this.bounds = rect;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the initial press is tested; move and release events fall through and return false.
        if( motionEvent.getAction() == MotionEvent.ACTION_DOWN ) {
            // The level check avoids building the log string when debug output is off.
            if( LogComponent.getLogger().isDebugEnabled() ) {
                LogComponent.getLogger().debug("Slider touch at [" + ((int) motionEvent.getRawX()) + "," + ((int) motionEvent.getRawY()) + "]");
            }

            // Raw coordinates are relative to the screen, so bounds must also hold screen
            // coordinates; for example, a press at (30,40) inside bounds (0,0,100,100) refreshes
            // and consumes the event.
            if( bounds.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY()) ) {
                if( LogComponent.getLogger().isDebugEnabled() ) {
                    LogComponent.getLogger().debug("Refresh touched");
                }

                activity.refresh();
                return true;
            }

        }

        return false;
    }
}
