package com.cyvotia.app353520.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.feed.parser.FeedParseResult;

final class FeedLoadTask extends AsyncTask<String, Void, Feed> {

    private FeedParseResult result;

    private FeedLoader feedLoader;

    private ResultCallback callback;

    private Context context;

    public FeedLoadTask(FeedLoader feedLoader, Context context, ResultCallback callback) {
        this.feedLoader = feedLoader;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Feed doInBackground(String... params) {
        // Runs off the UI thread; result is kept so onPostExecute can read its status code.
        result = feedLoader.downloadFeed(context, params[0], callback);
        return result.getFeed();
    }

    @Override
    protected void onPostExecute(Feed feed) {
        // Callback may be null; onResult receives whatever getFeed returned.
        if (callback != null) {
            callback.onResult(feed, result.getStatus());
        }
    }
}
