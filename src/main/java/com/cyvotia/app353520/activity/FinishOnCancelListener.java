/*
 * Closes the video activity whenever the dialog it is attached to is cancelled, for example by the
 * back key.
 */
package com.cyvotia.app353520.activity;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    private VideoViewActivityNew activity;

    FinishOnCancelListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
