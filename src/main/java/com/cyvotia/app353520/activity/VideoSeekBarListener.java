/*
 * Lets the user seek the video with the seek bar. Touching the bar cancels the controls' auto-hide
 * and pauses the poller during playback. On release, the thumb's fraction becomes a position, the
 * poller resumes if playing, and the hide is scheduled again.
 */
package com.cyvotia.app353520.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private VideoViewActivityNew activity;

    VideoSeekBarListener(VideoViewActivityNew activity_) {
        activity = activity_;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) { }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    	activity.cancelHideTask();
        if (activity.controlsVisible && activity.videoView.isPlaying()) {
            activity.positionPoller.pause();
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.controlsVisible) {
            // The cast to float keeps the fraction from truncating to 0, so progress 250 of a max
            // of 1000 on a 60000 duration seeks to 15000.
            int position = (int) ((((float) seekBar.getProgress()) / seekBar.getMax()) * activity.videoView.getDuration());
            activity.videoView.seekTo(position);

            if (activity.videoView.isPlaying()) {
                activity.positionPoller.resumePolling();
            }

            activity.scheduleHide();
        }
    }
}
