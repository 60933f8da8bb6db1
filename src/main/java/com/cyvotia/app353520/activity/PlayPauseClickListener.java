/*
 * Toggles video playback from the play button and swaps the icon so it shows what the next press
 * will do.
 */
package com.cyvotia.app353520.activity;

import android.view.View;

import com.cyvotia.app353520.R;

final class PlayPauseClickListener implements View.OnClickListener {
    private VideoViewActivityNew activity;

    PlayPauseClickListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored until the video is prepared and while the controls are hidden.
        if (activity.controlsVisible && activity.prepared) {
            if (activity.videoView.isPlaying()) {
                activity.videoView.pause();
                activity.playButton.setImageResource(R.drawable.play_icon);
            } else {
                activity.videoView.start();
                activity.playButton.setImageResource(R.drawable.pause_icon);
            }
        }
    }
}
