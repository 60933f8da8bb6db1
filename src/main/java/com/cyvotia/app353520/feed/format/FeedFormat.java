package com.cyvotia.app353520.feed.format;

import com.cyvotia.app353520.feed.FeedParser;
import com.cyvotia.app353520.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Reads an RSS 2.0 or Atom document into a Feed and its Entity list. A document that is not
 * well-formed, or whose root is neither rss nor feed, ends in a SAXException.
 */
public final class FeedFormat extends FeedParser {

    public FeedFormat() {
        super();
    }

    @Override
    public final Feed parse(String sourceUrl, InputStream is) throws IOException, SAXException, ParserConfigurationException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace aware, so content:encoded, dc:, media:, georss: and geo: elements are told
        // apart by their namespace whatever prefix the feed uses.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        try {
            // The document may not pull in outside files or URLs.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // the parser does not support switching off external entities
        }
        FeedFormatHandler handler = new FeedFormatHandler(sourceUrl);
        reader.setContentHandler(handler);
        reader.parse(new InputSource(is));
        return handler.getFeed();
    }
}
