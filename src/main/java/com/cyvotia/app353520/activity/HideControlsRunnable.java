/*
 * Hides the video controls by calling hideControls on the activity that the HideControlsTask
 * holds.
 */
package com.cyvotia.app353520.activity;

final class HideControlsRunnable implements Runnable {
    private HideControlsTask task;

    HideControlsRunnable(HideControlsTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.hideControls();
    }
}
