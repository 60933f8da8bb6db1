/*
 * Declares feed lookup by URL, loading that reports through a ResultCallback rather than a return
 * value, entity lookup within a feed, and clearing.
 */
package com.cyvotia.app353520.feed;

import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.Feed;

public interface FeedRepository {

    Feed findFeed(String url);

    void loadFeed(String url, ResultCallback callback);

    Entity getEntity(String feedUrl, String entityId);

    Feed getFeed(String feedUrl);

    void clear();
}
