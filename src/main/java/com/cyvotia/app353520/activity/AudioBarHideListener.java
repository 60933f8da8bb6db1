package com.cyvotia.app353520.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the audio bar (GONE) once its slide-up animation ends.
 */
final class AudioBarHideListener implements Animation.AnimationListener {

    private WebViewActivity activity;

    private View view;

    AudioBarHideListener(WebViewActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override public final void onAnimationStart(Animation arg0) { }
    @Override public final void onAnimationRepeat(Animation arg0) { }

    @Override public final void onAnimationEnd(Animation arg0) {
        view.setVisibility(View.GONE);
    }
}
