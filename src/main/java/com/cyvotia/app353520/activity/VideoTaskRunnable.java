package com.cyvotia.app353520.activity;

final class VideoTaskRunnable implements Runnable {
    private ProgressTimerTask task;

    VideoTaskRunnable(ProgressTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.hideControls();
    }
}
