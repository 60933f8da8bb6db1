package com.cyvotia.app353520.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.feed.parser.FeedParseResult;

final class FeedLoadTask extends AsyncTask<String, Void, Feed> {

    private FeedParseResult loader;

    private FeedLoader feedManager;

    private ResultCallback callback;

    private Context context;

    public FeedLoadTask(FeedLoader feedManager, Context context, ResultCallback callback) {
        this.feedManager = feedManager;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Feed doInBackground(String... params) {
        // Runs off the UI thread; loader is kept so onPostExecute can read its status code.
        loader = feedManager.downloadFeed(context, params[0], callback);
        return loader.getFeed();
    }

    @Override
    protected void onPostExecute(Feed feed) {
        // Callback may be null; onResult receives whatever getFeed returned.
        if (callback != null) {
            callback.onResult(feed, loader.getStatus());
        }
    }
}
