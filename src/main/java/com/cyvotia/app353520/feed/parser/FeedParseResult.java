/*
 * A status object that also carries the parsed Feed. FeedParser.createStatus creates it and
 * CacheFeedRef.loadFromProvider reads it.
 */
package com.cyvotia.app353520.feed.parser;

import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.net.StatusHolder;

public final class FeedParseResult extends StatusHolder {
    private Feed feed;

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }
}
