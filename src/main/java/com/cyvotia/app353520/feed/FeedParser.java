package com.cyvotia.app353520.feed;

import com.cyvotia.app353520.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedParser {

	public FeedParser() {
	}

	/**
	 * Subclasses read the stream fetched from sourceUrl and build a Feed. A stream that is not a
	 * well-formed feed ends in a SAXException.
	 */
	public abstract Feed parse(String sourceUrl, InputStream is) throws IOException, SAXException, ParserConfigurationException;

}
