/*
 * Result callback for the splash screen's data load. Only completion and errors are acted on:
 * completion sends message 10001 to the splash activity's handler unless cancelled, and errors go
 * to ErrorReporter.
 */
package com.cyvotia.app353520.activity;

import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.callback2.ResultCallback;

final class SplashLoadListener implements ResultCallback {
    private SplashActivity activity;
    /**
     * SplashWaitThread writes true here when its timeout passes before data is loaded.
     */
    boolean cancelled;

    SplashLoadListener(SplashActivity activity) {
        this.activity = activity;
        cancelled = false;
    }

    @Override public final void onMessage(String message) {
    }

    @Override public final void onCompleted(Object result, Integer id) {
        // the splash wait may already have given up on the load
        if (!cancelled) {
        	activity.getHandler().sendEmptyMessage(10001);
        }
    }

    @Override public final void onResult(Object result, Integer id) {
    }

    @Override public final void onError(Exception e, Integer id) {
        ErrorReporter.report(e);
    }

}
