/*
 * Adapts cache callbacks for callers that expect a Feed. Result and completion payloads are cast
 * to CacheFeedRef and unwrapped with getFeed, while messages and errors pass through unchanged.
 */
package com.cyvotia.app353520.feed.cache;

import com.cyvotia.app353520.callback2.ResultCallback;

final class CallbackWrapper implements ResultCallback {
    private FeedCache cache;
    private ResultCallback callback;

    CallbackWrapper(FeedCache cache, ResultCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object success, Integer status) {
        // A payload that is not a CacheFeedRef throws ClassCastException. The feed passed on is
        // null when the ref holds none.
        CacheFeedRef ref = (CacheFeedRef) success;
        callback.onResult(ref.getFeed(), status);
    }

    @Override
    public final void onCompleted(Object update, Integer status) {
        CacheFeedRef ref = (CacheFeedRef) update;
        callback.onCompleted(ref.getFeed(), status);
    }

    @Override
    public final void onMessage(String message) {
        callback.onMessage(message);
    }

    @Override
    public final void onError(Exception e, Integer status) {
        callback.onError(e, status);
    }
}
