/*
 * Serves feeds and entries from local storage through FeedRepository and hands queries to the feed
 * package's FeedLoader. getFeed attaches the stored entries, while findFeed skips them. Both
 * report any exception and then return null. loadFeed starts a background FeedTask and keeps at
 * most one: starting a new load cancels the previous one first.
 */
package com.cyvotia.app353520.core;

import android.content.Context;

import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.feed.FeedRepository;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.Feed;

import java.sql.SQLException;

public final class FeedLoader implements FeedRepository {

    private Context context;

    private FeedTask task;

    public FeedLoader(final Context context) {
        this.context = context;
    }

    @Override
    public final Feed getFeed(final String url) {
        Feed feed = null;
        try {
            feed = fetchFeed(url, false);
        }
        catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        return feed;
    }

    @Override
    public final Feed findFeed(final String url) {
        Feed feed = null;
        try {
            feed = fetchFeed(url, true);
        }
        catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        return feed;
    }

    @Override
    public final Entity getEntity(final String feedUrl, final String entryUrl) {
        try {
            // feedUrl is not used here; the entry is looked up by its own URL alone.
            return com.cyvotia.app353520.feed.FeedLoader.findEntityByUrl(entryUrl);
        }
        catch (SQLException ex) {
            ErrorReporter.report(ex);
        }
        return null;
    }

    @Override
    public final void loadFeed(final String url, final ResultCallback callback) {
        if (task != null) {
            clear();
        }
        task = new FeedTask(this, context, callback);
        task.execute(url);
    }

    /**
     * Package-visible so that FeedTask can check storage before downloading. It returns null when
     * no feed matches the URL. With skipEntries set, the entries are not queried.
     */
    static Feed fetchFeed(final String url, final boolean skipEntries) throws SQLException {
        Feed result = com.cyvotia.app353520.feed.FeedLoader.findFeedByUrl(url);
        if (result != null && !skipEntries) {
            result.setEntries(com.cyvotia.app353520.feed.FeedLoader.queryEntries(result));
        }
        return result;
    }

    @Override
    public final void clear() {
        if (task != null) {
            // cancel(true) may interrupt the running background thread. The field is cleared so
            // the next loadFeed starts without cancelling again.
            task.cancel(true);
            task = null;
        }
    }

}
