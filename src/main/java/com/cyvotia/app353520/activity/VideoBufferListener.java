/*
 * Poller callback for the video view that keeps the seek bar's played and buffered marks in step
 * with playback and starts playback once enough has buffered. Dialog and video work is posted to
 * the UI thread as runnables, which read the dialog, seek bar and activity through owner.
 */
package com.cyvotia.app353520.activity;

import android.widget.VideoView;

import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.media.video.VideoPositionPoller;

final class VideoBufferListener extends VideoPositionPoller {
    final VideoPreparedListener owner;

    VideoBufferListener(VideoPreparedListener videoPreparedListener, VideoView videoView) {
        super(videoView);
        this.owner = videoPreparedListener;
    }

    @Override
    public final void onProgress(float fraction) {
        // Scales the played fraction to the seek bar range; for example, max 1000 and fraction
        // 0.25 give 250.
        int pos = (int)(owner.seekBar.getMax() * fraction);
        owner.seekBar.setProgress(pos);
    }

    @Override
    public final void onBufferUpdate(float buffer) {
        LogComponent.getLogger().info("Video buffer at " + buffer);

        // Playback starts once, when the video is not yet prepared and either no threshold is set
        // (bufferPercent <= 0) or the buffer has passed it; for example, threshold 20 with buffer
        // 25 starts.
        if (!owner.activity.prepared && (owner.activity.bufferPercent <= 0 || buffer > owner.activity.bufferPercent)) {
            owner.activity.markPrepared();

            owner.activity.runOnUiThread(new VideoStartRunnable(this));
        } else {
            // update the buffering message
            final float percent = buffer / owner.activity.bufferPercent * 100;
            owner.activity.runOnUiThread(new BufferingRunnable(this, percent));
        }

        // Here buffer is a percentage and is divided by 100, so max 1000 and buffer 40 set the
        // secondary mark to 400.
        int buffered = (int) (owner.seekBar.getMax() * (buffer / 100));
        owner.seekBar.setSecondaryProgress(buffered);
    }
}
