/*
 * Runs on the UI thread once buffering is sufficient: it removes the buffering dialog, starts the
 * video, shows the controls with a scheduled hide, and sets the button to its pause icon.
 */
package com.cyvotia.app353520.activity;

import com.cyvotia.app353520.R;

final class VideoStartRunnable implements Runnable {
    private VideoBufferListener bufferListener;

    VideoStartRunnable(VideoBufferListener bufferListener) {
        this.bufferListener = bufferListener;
    }

    @Override
    public final void run() {
        bufferListener.owner.dialog.dismiss();
        bufferListener.owner.activity.videoView.start();
        bufferListener.owner.activity.showControls();  // show controls now
        bufferListener.owner.activity.scheduleHide();
        bufferListener.owner.activity.playButton.setImageResource(R.drawable.pause_icon);
    }
}
