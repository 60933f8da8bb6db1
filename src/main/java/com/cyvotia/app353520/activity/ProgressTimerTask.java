package com.cyvotia.app353520.activity;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    final VideoViewActivityNew activity;

    ProgressTimerTask(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new VideoTaskRunnable(this));
    }
}
