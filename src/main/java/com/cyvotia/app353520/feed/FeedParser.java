package com.cyvotia.app353520.feed;

import com.cyvotia.app353520.feed.components.Feed;

import java.io.InputStream;

public abstract class FeedParser {

	public FeedParser() {
	}

	/**
	 * Subclasses read the stream fetched from sourceUrl and build a Feed.
	 */
	public abstract Feed parse(String sourceUrl, InputStream is);

}
