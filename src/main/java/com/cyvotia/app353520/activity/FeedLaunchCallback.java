/*
 * Result callback that starts the prepared intent and closes the launching activity without a
 * transition animation when a result arrives. Errors are only reported, and progress and message
 * events are ignored.
 */
package com.cyvotia.app353520.activity;

import android.content.Intent;

import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.callback2.ResultCallback;

final class FeedLaunchCallback implements ResultCallback {
    private FeedLaunchActivity activity;
    private Intent intent;

    FeedLaunchCallback(FeedLaunchActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onResult(Object result, Integer actionCode) {
        // Neither the result value nor the action code is inspected, so every success leads to the
        // same intent.
        activity.startActivity(intent);
        activity.finish();

        // Keep the transition from being animated
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onError(Exception e, Integer actionCode) {
        // No navigation happens on failure, so the launching screen stays open after an error.
        ErrorReporter.report(e);
    }

    @Override
    public final void onCompleted(Object progress, Integer actionCode) {
    }

    @Override
    public final void onMessage(String messageCode) {
    }
}
