/*
 * Starts position polling each time the video is prepared. The activity, seek bar and progress
 * dialog sit in package-private fields, and the listener passes itself to each new
 * VideoBufferListener, which gives that listener access to them.
 */
package com.cyvotia.app353520.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoViewActivityNew activity;

    final SeekBar seekBar;

    final ProgressDialog dialog;

    VideoPreparedListener(VideoViewActivityNew activity, SeekBar seekBar, ProgressDialog dialog) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.dialog = dialog;
    }

    @Override public final void onPrepared(MediaPlayer arg0) {
        // Each prepare creates a new buffer listener that replaces activity.positionPoller, once the old one stops.
        if (activity.positionPoller != null) {
            // The null check covers the first prepare, when no poller exists yet.
            activity.positionPoller.stopPolling();
        }
        activity.positionPoller = new VideoBufferListener(this, activity.videoView);
        activity.positionPoller.start();
    }
}
