/*
 * Routes a load's outcome to a BaseActivity. Completion becomes empty message 10002 on the
 * activity's handler, errors go to ErrorReporter, and results and messages are ignored.
 */
package com.cyvotia.app353520.album.callback;

import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.error.ErrorReporter;

public final class ActivityNotifyCallback implements ResultCallback {

    private BaseActivity activity;

    /**
     * The activity must be non-null by the time onCompleted runs, since its handler is used
     * without a check.
     */
    public ActivityNotifyCallback(BaseActivity activity) {
        this.activity = activity;
    }

    public void onResult(Object result, Integer statusCode) {
    }

    public void onCompleted(Object result, Integer statusCode) {
        // tell the activity's handler that loading has finished
        activity.getHandler().sendEmptyMessage(10002);
    }

    public void onError(Exception ex, Integer statusCode) {
        ErrorReporter.report(ex);
    }

    public void onMessage(String message) {
    }
}
