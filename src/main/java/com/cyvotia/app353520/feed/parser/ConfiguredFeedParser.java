/*
 * A FeedParser built from a given format parser and downloader, with no behavior of its own.
 */
package com.cyvotia.app353520.feed.parser;

import com.cyvotia.app353520.download.Downloader;

public final class ConfiguredFeedParser extends FeedParser {
    public ConfiguredFeedParser(com.cyvotia.app353520.feed.FeedParser source, Downloader downloader) {
        super(source, downloader);
    }
}
