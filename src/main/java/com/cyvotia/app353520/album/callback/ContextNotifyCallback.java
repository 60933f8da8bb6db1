/*
 * Has the same reporting shape as the activity callback but holds a plain Context. Completion
 * sends message 10005 only when that context is a BaseActivity, errors go to ErrorReporter, and
 * results and messages are dropped.
 */
package com.cyvotia.app353520.album.callback;

import android.content.Context;

import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.error.ErrorReporter;

public final class ContextNotifyCallback implements ResultCallback {

    private Context context;

    public ContextNotifyCallback(Context context) {
        this.context = context;
    }

    public void onResult(Object result, Integer statusCode) {
        //do nothing
    }

    public void onCompleted(Object result, Integer statusCode) {
        // Any other Context, such as an application context, makes completion a no-op rather than
        // a cast failure.
        if (context instanceof BaseActivity) {
            // tell the activity's handler that loading has finished
            (((BaseActivity) context).getHandler()).sendEmptyMessage(10005);
        }
    }

    public void onError(Exception error, Integer statusCode) {
        ErrorReporter.report(error);
    }

    public void onMessage(String message) {
    }
}
