/*
 * Timer job that moves the hideControls call onto the UI thread, since a Timer runs its tasks on
 * its own thread.
 */
package com.cyvotia.app353520.activity;

import java.util.TimerTask;

final class HideControlsTask extends TimerTask {
    final VideoViewActivityNew activity;

    HideControlsTask(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new HideControlsRunnable(this));
    }
}
