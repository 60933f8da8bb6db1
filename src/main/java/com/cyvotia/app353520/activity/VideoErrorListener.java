/*
 * Handles a media player error by closing the progress dialog and showing the localized video
 * error message over the activity.
 */
package com.cyvotia.app353520.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.util.DialogUtils;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private VideoViewActivityNew activity;
    private ProgressDialog dialog;

    VideoErrorListener(VideoViewActivityNew activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        dialog.dismiss();
        DialogUtils.showError(activity, activity.getText(R.string.video_error_message));

        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
