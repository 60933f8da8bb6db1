package com.cyvotia.app353520.activity;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view (GONE) once its fade-out animation ends.
 */
class FadeOutListener implements Animation.AnimationListener {

    private View view;

    FadeOutListener(Activity activity, View view) {
        this.view = view;
    }

    @Override public final void onAnimationStart(Animation arg0) { }
    @Override public final void onAnimationRepeat(Animation arg0) { }

    /**
     * Once gone, the faded controls no longer take touches meant for the video.
     */
    @Override public final void onAnimationEnd(Animation arg0) {
        view.setVisibility(View.GONE);
    }
}
