/*
 * Connects ContentLoader to a format parser. createStatus supplies a FeedParseResult, and
 * parseContent casts the status back to that type, parses the content with source, and stores the
 * feed along with status 16777217.
 */
package com.cyvotia.app353520.feed.parser;

import com.cyvotia.app353520.download.Downloader;
import com.cyvotia.app353520.net.ContentLoader;
import com.cyvotia.app353520.net.StatusAccess;
import com.cyvotia.app353520.net.ValueSource;

import java.io.InputStream;

public abstract class FeedParser extends ContentLoader {
    private com.cyvotia.app353520.feed.FeedParser source;

    @Override
    public final void parseContent(StatusAccess status, ValueSource srcValue, InputStream content) throws Exception {
        FeedParseResult result = (FeedParseResult)status;

        // If parsing throws, the status is left unset and the exception propagates to the caller.
        result.setFeed(source.parse(srcValue.getValue(), content));
        // This status is set even when source.parse returned null.
        result.setStatus(16777217);
    }

    @Override
    public final StatusAccess createStatus() {
        return new FeedParseResult();
    }

    public FeedParser(com.cyvotia.app353520.feed.FeedParser source, Downloader downloader) {
        super(downloader);

        this.source = source;
    }

    public final com.cyvotia.app353520.feed.FeedParser getSource() {
        return source;
    }
}
