/*
 * SAX callbacks that turn one RSS or Atom stream into a Feed. startElement pushes each element
 * name onto a path stack, opens an Entity on item or entry, and reads the data carried in
 * attributes: links, enclosures and media urls. characters gathers text, and endElement pops the
 * path and files the trimmed text by element name and parent, closing the entity through endEntry.
 * The root element fixes the format flag and the core namespace that every later match uses. The
 * urls set is never cleared, so one handler serves one document.
 */
package com.cyvotia.app353520.feed.format;

import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the Feed for FeedFormat. RSS 2.0 items and Atom entries become Entity objects: the link
 * (else the guid or id) is the url, the description or summary the summary (as plain text), the
 * content:encoded or Atom content the content (else the description), enclosures and media
 * elements the audio, video, image and thumbnail urls by mime type, and a georss or geo point
 * the lat/long.
 */
final class FeedFormatHandler extends DefaultHandler {

    /**
     * These are compared with the namespace uri that SAX reports, so the prefixes a document uses
     * make no difference.
     */
    private static final String CONTENT_NS = "http://purl.org/rss/1.0/modules/content/";
    private static final String DC_NS = "http://purl.org/dc/elements/1.1/";
    private static final String GEORSS_NS = "http://www.georss.org/georss";
    private static final String GEO_NS = "http://www.w3.org/2003/01/geo/wgs84_pos#";

    /**
     * RSS dates (RFC 822, with or without the day name or the seconds), then Atom and dc dates
     * (RFC 3339, fractions of a second removed first).
     */
    private static final String[] DATE_PATTERNS = {
        "EEE, d MMM yyyy HH:mm:ss zzz", "d MMM yyyy HH:mm:ss zzz", "EEE, d MMM yyyy HH:mm zzz",
        "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd"
    };

    private final String sourceUrl;
    /**
     * Built for each handler; SimpleDateFormat keeps state between calls and is not thread-safe,
     * so these are not shared.
     */
    private final DateFormat[] dateFormats = new DateFormat[DATE_PATTERNS.length];
    /**
     * Names of the open elements, root first; after endElement pops the current name, the last one
     * is its parent.
     */
    private final LinkedList<String> path = new LinkedList<String>();
    /**
     * Cleared at every start and end tag, so for an element with children only the text after its
     * last child is kept.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * Urls already given to entries; endEntry uses it to drop duplicates.
     */
    private final Set<String> urls = new HashSet<String>();

    private Feed feed;
    private List entries;
    private boolean atom;
    /**
     * Namespace uri of the root element; an element counts as core only when its uri equals this
     * exactly.
     */
    private String coreUri;

    private Entity current;
    /**
     * These per-entry values are held aside until endEntry derives the url, summary and pubdate
     * from them, and they are reset whenever an entry opens.
     */
    private String guid;
    private String summary;
    private Date published;
    private Date updated;

    /**
     * Above 0 while the markup of an Atom xhtml content or summary is copied as text.
     */
    private int xhtmlDepth;

    FeedFormatHandler(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        for (int i = 0; i < DATE_PATTERNS.length; i++) {
            // Locale.ENGLISH lets day and month names such as Mon and Jan parse whatever the
            // device locale is.
            dateFormats[i] = new SimpleDateFormat(DATE_PATTERNS[i], Locale.ENGLISH);
        }
    }

    final Feed getFeed() {
        return feed;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A namespace-aware parser fills localName; qName is the fallback when it is empty.
        String name = localName.length() > 0 ? localName : qName;
        // Inside xhtml content each child tag is written back as text with its attribute values
        // escaped, and the depth counts open tags so endElement can tell when the content element
        // itself closes.
        if (xhtmlDepth > 0) {
            text.append('<').append(name);
            for (int i = 0; i < attributes.getLength(); i++) {
                String attr = attributes.getLocalName(i).length() > 0 ? attributes.getLocalName(i) : attributes.getQName(i);
                text.append(' ').append(attr).append("=\"").append(escape(attributes.getValue(i))).append('"');
            }
            text.append('>');
            xhtmlDepth++;
            return;
        }
        if (path.isEmpty()) {
            // The root decides the format; its namespace is the one of the format's own elements.
            if ("rss".equals(name)) {
                atom = false;
            } else if ("feed".equals(name)) {
                atom = true;
            } else {
                throw new SAXException("Not an RSS or Atom feed, root element is <" + qName + ">");
            }
            coreUri = uri;
            feed = new Feed();
            feed.setUrl(sourceUrl);
            entries = new ArrayList();
            feed.setEntries(entries);
        }
        boolean core = uri.equals(coreUri);
        // The per-entry values are reset here so that nothing carries over from the previous
        // entry.
        if (core && current == null && (atom ? "entry" : "item").equals(name)) {
            current = new Entity();
            guid = null;
            summary = null;
            published = null;
            updated = null;
        } else if (core && atom && "link".equals(name)) {
            String rel = attributes.getValue("rel");
            String href = attributes.getValue("href");
            // A link with no rel, or with rel alternate, is the page link. Only the first one
            // counts for an entry, and for the feed only a direct child of feed sets the base url,
            // because path does not yet hold this link.
            if (rel == null || "alternate".equals(rel)) {
                if (current != null) {
                    if (current.getLink() == null) {
                        current.setLink(href);
                    }
                } else if ("feed".equals(path.getLast()) && feed.getBaseUrl() == null) {
                    feed.setBaseUrl(href);
                }
            } else if ("enclosure".equals(rel) && current != null) {
                // Atom enclosure links are handled like RSS enclosures; the medium is null, so
                // only the type decides the kind.
                addMedia(href, attributes.getValue("type"), null);
            }
        } else if (core && !atom && "enclosure".equals(name) && current != null) {
            addMedia(attributes.getValue("url"), attributes.getValue("type"), null);
        } else if (uri.startsWith("http://search.yahoo.com/mrss") && current != null) {
            if ("content".equals(name)) {
                addMedia(attributes.getValue("url"), attributes.getValue("type"), attributes.getValue("medium"));
            } else if ("thumbnail".equals(name) && current.getThumbnailUrl() == null) {
                current.setThumbnailUrl(attributes.getValue("url"));
            }
        }
        path.addLast(name);
        text.setLength(0);
        // The type check reads this element's own attributes; depth 1 stands for the content or
        // summary element itself, and each tag inside it raises the depth.
        if (core && atom && current != null && ("content".equals(name) || "summary".equals(name))
                && "xhtml".equals(attributes.getValue("type"))) {
            xhtmlDepth = 1;
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // Text inside xhtml is escaped again so that the rebuilt markup keeps a literal < as &lt;
        // rather than as a tag.
        if (xhtmlDepth > 0) {
            text.append(escape(new String(ch, start, length)));
        } else {
            text.append(ch, start, length);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        String name = localName.length() > 0 ? localName : qName;
        // A depth above 1 means a nested xhtml tag is closing; at depth 1 the content or summary
        // element itself is closing, and it falls through to be filed like any other element.
        if (xhtmlDepth > 1) {
            text.append("</").append(name).append('>');
            xhtmlDepth--;
            return;
        }
        xhtmlDepth = 0;
        path.removeLast();
        String parent = path.isEmpty() ? null : path.getLast();
        String value = text.toString().trim();
        text.setLength(0);
        boolean core = uri.equals(coreUri);
        String entryName = atom ? "entry" : "item";

        // While an entry is open, every value goes to that entry; channel or feed values are read
        // only outside entries.
        if (current != null) {
            if (core && entryName.equals(name)) {
                endEntry();
            } else if (core && entryName.equals(parent)) {
                if ("title".equals(name)) {
                    current.setTitle(value);
                } else if ("link".equals(name) && !atom) {
                    current.setLink(value);
                } else if ("guid".equals(name) || "id".equals(name)) {
                    // The guid or id becomes the url only when no link was found; see endEntry.
                    guid = value;
                } else if ("description".equals(name) || "summary".equals(name)) {
                    // The raw text is kept here; endEntry strips its tags for the summary, and the
                    // raw value may also become the content.
                    summary = value;
                } else if ("content".equals(name) && atom) {
                    current.setContent(value);
                } else if ("author".equals(name) && !atom && value.length() > 0) {
                    current.setAuthorName(value);
                } else if ("pubDate".equals(name) || "published".equals(name)) {
                    published = parseDate(value);
                } else if ("updated".equals(name)) {
                    updated = parseDate(value);
                }
            } else if (core && atom && "name".equals(name) && "author".equals(parent)) {
                if (current.getAuthorName() == null) {
                    current.setAuthorName(value);
                }
            } else if (CONTENT_NS.equals(uri) && "encoded".equals(name)) {
                // This overwrites any content set earlier; the fallback to the description happens
                // only in endEntry, and only if the content is still null.
                current.setContent(value);
            } else if (DC_NS.equals(uri) && "creator".equals(name)) {
                if (current.getAuthorName() == null) {
                    current.setAuthorName(value);
                }
            } else if (DC_NS.equals(uri) && "date".equals(name)) {
                // dc:date fills in only when no date has been read yet, and a later pubDate or
                // published still replaces it.
                if (published == null) {
                    published = parseDate(value);
                }
            } else if (GEORSS_NS.equals(uri) && "point".equals(name)) {
                // "lat long", separated by white space
                String[] point = value.split("\\s+");
                // For example, "45.25 -75.7" gives lat 45.25 and long -75.7; any other number of
                // parts is ignored.
                if (point.length == 2) {
                    current.setGeoPointLat(point[0]);
                    current.setGeoPointLong(point[1]);
                }
            } else if (GEO_NS.equals(uri) && "lat".equals(name)) {
                current.setGeoPointLat(value);
            } else if (GEO_NS.equals(uri) && "long".equals(name)) {
                current.setGeoPointLong(value);
            }
        } else if (core && (atom ? "feed" : "channel").equals(parent)) {
            if ("title".equals(name)) {
                feed.setTitle(value);
            } else if ("link".equals(name) && !atom) {
                feed.setBaseUrl(value);
            }
        }
    }

    /**
     * An entry with no link and no guid has no url to be stored under, and a second entry with a
     * url already read would clash with the first, so both are left out.
     */
    private void endEntry() {
        // The link wins unless it is null or empty; otherwise the guid or id is used, and that may
        // itself be null.
        String url = StringUtils.isNullOrEmpty(current.getLink()) ? guid : current.getLink();
        if (summary != null) {
            // For example, "<p>Hi <b>there</b></p>" becomes " Hi  there  ", then " Hi there ",
            // then "Hi there".
            current.setSummary(summary.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        }
        if (current.getContent() == null) {
            // Falls back to the raw, tag-bearing summary or to an empty string, so no kept entry
            // has null content.
            current.setContent(summary != null ? summary : "");
        }
        current.setPubdate(published != null ? published : updated);
        // The empty check runs first, so an empty url is never added to urls; add returns false
        // for a url already seen.
        if (!StringUtils.isNullOrEmpty(url) && urls.add(url)) {
            current.setUrl(url);
            entries.add(current);
        }
        // Cleared even when the entry is dropped, so that the next item or entry can open.
        current = null;
    }

    /**
     * The first url of each kind is kept; the kind is the mime type's major part, else the
     * media:content medium.
     */
    private void addMedia(String url, String type, String medium) {
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }
        String kind = medium;
        // indexOf greater than 0 requires a non-empty major part. For example, "audio/mpeg" gives
        // the kind "audio", while a type with no slash leaves the medium as the kind.
        if (type != null && type.indexOf('/') > 0) {
            kind = type.substring(0, type.indexOf('/')).trim().toLowerCase(Locale.ENGLISH);
        }
        // A null kind, or any kind other than audio, video or image, is ignored.
        if ("audio".equals(kind)) {
            if (current.getPlayableAudioUrl() == null) {
                current.setPlayableAudioUrl(url);
            }
        } else if ("video".equals(kind)) {
            if (current.getPlayableVideoUrl() == null) {
                current.setPlayableVideoUrl(url);
            }
        } else if ("image".equals(kind)) {
            if (current.getImageUrl() == null) {
                current.setImageUrl(url);
            }
        }
    }

    /**
     * Returns null for a date none of the patterns reads.
     */
    private Date parseDate(String value) {
        // Removes the fraction after a full hh:mm:ss, so T10:20:30.5 becomes T10:20:30, because no
        // pattern accepts fractional seconds.
        String s = value.replaceFirst("(T\\d{2}:\\d{2}:\\d{2})\\.\\d+", "$1");
        // The patterns are tried in order and the first that parses wins; DateFormat.parse may
        // stop before the end of the text, so the order matters.
        for (int i = 0; i < dateFormats.length; i++) {
            try {
                return dateFormats[i].parse(s);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    private static String escape(String s) {
        // The & is replaced first so that the entities added after it are not escaped a second
        // time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
