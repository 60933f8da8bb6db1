/*
 * Makes the given view visible the moment its show animation starts, so the view can be seen from
 * the animation's first frame. Repeat and end events do nothing.
 */
package com.cyvotia.app353520.activity;

import android.view.View;
import android.view.animation.Animation;

final class ViewShowAnimationListener implements Animation.AnimationListener {

    private VideoViewActivityNew activity;

    private View view;

    ViewShowAnimationListener(VideoViewActivityNew activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override public final void onAnimationStart(Animation arg0) {
        view.setVisibility(View.VISIBLE);
    }

    @Override public final void onAnimationRepeat(Animation arg0) { }
    @Override public final void onAnimationEnd(Animation arg0) { }
}
