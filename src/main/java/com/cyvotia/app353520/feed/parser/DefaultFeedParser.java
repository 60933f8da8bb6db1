/*
 * A FeedParser created with neither a source nor a downloader.
 */
package com.cyvotia.app353520.feed.parser;

public final class DefaultFeedParser extends FeedParser {
    protected DefaultFeedParser() {
        super(null, null);
    }
}
