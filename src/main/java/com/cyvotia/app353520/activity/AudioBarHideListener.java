package com.cyvotia.app353520.activity;

import android.view.View;

/**
 * Hides the audio bar (GONE) once its slide-up animation ends.
 */
final class AudioBarHideListener extends FadeOutListener {

    AudioBarHideListener(WebViewActivity activity, View view) {
        super(activity, view);
    }
}
