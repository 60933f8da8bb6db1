/*
 * Loads one feed on a background thread. It uses the stored copy when there is one and otherwise
 * downloads the feed if the device is online. doInBackground calls onCompleted from the worker
 * thread and returns a status code. onPostExecute then runs on the UI thread. It calls onResult
 * when the status passes the success mask, or onError when the adapter or the catch block recorded
 * an exception.
 */
package com.cyvotia.app353520.core;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.feed.parser.FeedParseResult;
import com.cyvotia.app353520.util.HttpStatusChecker;

final class FeedTask extends AsyncTask<String, Object, Integer> {

    private Context context;
    private Feed feed;

    Exception exception;
    ResultCallback callback;

    public FeedTask(final FeedLoader loader, final Context context, final ResultCallback callback) {
        super();
        this.loader = loader;
        this.callback = callback;
        this.context = context;
    }

    private FeedLoader loader;

    @Override
    protected final Integer doInBackground(String... param) {
        // This default status stays when no download result is available.
        Integer status = 268435457;
        FeedParseResult res = null;
        try {
            feed = FeedLoader.fetchFeed(param[0], false);
            if (feed == null) {
                if (HttpStatusChecker.isOnline(context)) {
                    final ResultCallback downloadCallback;
                    if (callback != null) {
                        downloadCallback = new FeedCallbackAdapter(this);
                    }
                    else {
                        downloadCallback = null;
                    }
                    res = com.cyvotia.app353520.feed.FeedLoader.getInstance().downloadFeed(context, param[0], downloadCallback);
                    status = res != null ? res.getStatus() : 268435457;
                }
                else {
                    // Being offline with nothing stored gives its own status, which is then passed
                    // to onCompleted.
                    status = 268439824;
                }
            }
            else {
                // A stored feed is a success, so onPostExecute hands it to onResult.
                status = 16777216;
            }
            if (callback != null) {
                if (feed != null) {
                    callback.onCompleted(feed, 16777216);
                }
                else if (res != null) {
                    feed = res.getFeed();
                    if (feed != null) {
                        callback.onCompleted(feed, 16777216);
                    }
                    else if (exception == null) {
                        callback.onCompleted(null, res.getStatus());
                    }
                }
                else {
                    callback.onCompleted(null, status);
                }
            }
        }
        catch (Exception ex) {
            // An exception leaves status at its last value, so onPostExecute may still take the
            // success path.
            exception = ex;
        }
        return status;
    }

    @Override
    protected final void onPostExecute(Integer status) {
        // Masks with 0x11000000 and compares with 16777216 (0x01000000). Success needs the
        // 0x01000000 bit set and the 0x10000000 bit clear. Example: 16777216 passes, while
        // 268435457 (0x10000001) fails.
        if ((status & 0x11000000) == 16777216) {
            if (callback != null) {
                if (feed != null) {
                    callback.onResult(feed, 16777216);
                }
                else {
                    // A success status without a feed still yields onResult, with null and the
                    // default status.
                    callback.onResult(null, 268435457);
                }
            }
        }
        else if (exception != null && callback != null) {
            callback.onError(exception, status);
        }
    }

}
