/*
 * When the video finishes, this rewinds the video view to position 0 and sets the play button's
 * image back to the play icon.
 */
package com.cyvotia.app353520.activity;

import android.media.MediaPlayer;

import com.cyvotia.app353520.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    private VideoViewActivityNew activity;

    VideoCompletionListener(VideoViewActivityNew activity_) {
        activity = activity_;
    }

    @Override public final void onCompletion(MediaPlayer arg0) {
        activity.videoView.seekTo(0);
        activity.playButton.setImageResource(R.drawable.play_icon);
    }
}
