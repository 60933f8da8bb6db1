/*
 * Relays download events into a FeedTask. Errors are stored on the task for onPostExecute,
 * messages go to the task's callback, and result and completion events are dropped.
 */
package com.cyvotia.app353520.core;

import com.cyvotia.app353520.callback2.ResultCallback;

final class FeedCallbackAdapter implements ResultCallback {

    private FeedTask task;

    FeedCallbackAdapter(final FeedTask task) {
        this.task = task;
    }

    @Override
    public final void onError(final Exception error, final Integer status) {
        task.exception = error;
    }

    @Override
    public final void onResult(Object res, Integer status) {

    }

    @Override
    public final void onCompleted(Object result, Integer status) {

    }

    @Override
    public final void onMessage(final String message) {
        // FeedTask creates this adapter only when its callback is non-null.
        task.callback.onMessage(message);
    }

}
