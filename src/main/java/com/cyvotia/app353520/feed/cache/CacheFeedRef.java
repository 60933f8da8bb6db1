/*
 * Holds one cached feed and fills it either from a file on disk or from the owning FeedCache's
 * parser. checkCache reads the file through the parser's source and picks a status code from the
 * outcome and the file's age. loadFromProvider runs the parser's load and takes the feed from the
 * returned FeedParseResult. Both methods reach the parser through the cache field, so setCache
 * must run first; FeedCache.put does this before storing the ref. isLoaded depends only on whether
 * a feed object is set, and onRemove clears it.
 */
package com.cyvotia.app353520.feed.cache;

import android.content.Context;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.cache.remote.RemoteCachePersistable;
import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.feed.parser.FeedParseResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable {
    private Feed feed;
    private FeedCache cache;

    public final Feed getFeed() {
        return feed;
    }

    @Override
    public final boolean isLoaded() {
        return feed != null;
    }

    @Override
    public final boolean onRemove(Context context, boolean remove) {
        // Clears any previous feed before the base removal, so isLoaded stays false until a
        // new load assigns one.
        feed = null;
        return super.onRemove(context, remove);
    }

    @Override
    public final boolean save(Context context) {
        return true;
    }

    @Override
    protected final int checkCache(Context context) {
        // The file comes from the base class. Its existence decides between parsing and the
        // missing-file code 268435457.
        File file = getFile(context);
        LogComponent.getLogger().debug("Loading feed from [" + file.getAbsolutePath() + "]");

        int result;

        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                // The feed is keyed by the inherited url. It replaces the field even when it is
                // null or empty, so isLoaded can be true for a feed with no entries.
                feed = cache.getParser().getSource().parse(this.url, in);
                // A feed counts only with at least one entry. A null or empty feed gets the same
                // code as a missing file.
                if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {

                    // check if we're stale
                    boolean stale = false;
                    // The age is compared against currentTimeMillis, so it is in milliseconds. The
                    // default -1, or any value of zero or less, turns the staleness check off. For
                    // example, with 3600000 and a file written two hours ago, lastModified is
                    // below now minus one hour, so stale is true and the result is 256.
                    long max_age = SystemManager.getInstance().getConfig().getSettings().getLong("feed.max.life", -1);
                    if(max_age > 0) {
                        long lastModified = file.lastModified();
                        long worstOk = System.currentTimeMillis() - max_age;

                        stale = lastModified < worstOk;
                    }

                    result = stale ? 256 : 16777233;

                } else {
                    result = 268435457;
                }
            } catch (FileNotFoundException e) {
                // This covers a file removed between the exists check and the open, and gives it
                // the same code as a missing file.
                result = 268435457;
                ErrorReporter.report(e);
            } catch (SAXException e) {
                // SAX and DOM parse failures share one code.
                result = 268435729;
                ErrorReporter.report(e);
            } catch (DOMException e) {
                result = 268435729;
                ErrorReporter.report(e);
            } catch (ParserConfigurationException e) {
                result = 268439569;
                ErrorReporter.report(e);
            } catch (IOException e) {
                result = 268435473;
                ErrorReporter.report(e);
            } catch (Exception e) {
                // The catch-all comes last so that each more specific exception above keeps its
                // own code.
                result = 268435712;
                ErrorReporter.report(e);
            } finally {
                // The stream is closed whatever the outcome. A failed close is only reported and
                // leaves result unchanged.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
                }
            }
        } else {
            LogComponent.getLogger().debug("File [" + file.getAbsolutePath() + "] does not exist");
            result = 268435457;
        }

        return result;
    }

    @Override
    protected final int loadFromProvider(Context context, ResultCallback callback) {
        int result;
        // With no parser, the method returns 268435713 and attempts no load.
        if (cache.getParser() != null) {
            // The parser receives this ref and the caller's callback. The cast relies on the
            // parser's status object being a FeedParseResult.
            FeedParseResult parse_result = (FeedParseResult)cache.getParser().load(this, callback);

            // The parser's status stands only when no feed came back, and in that case the
            // previous feed field is kept. A returned feed overrides the status: 268435729 if it
            // has no entries, otherwise 16777217.
            result = parse_result.getStatus();
            if (parse_result.getFeed() != null) {
                feed = parse_result.getFeed();
                result = (feed == null || feed.getEntries() == null || feed.getEntries().size() == 0) ?
                        268435729 :
                        16777217;
            }
        } else {
            result = 268435713;
        }

        return result;
    }

    /**
     * FeedCache.put calls this for every ref before storing it.
     */
    protected final void setCache(FeedCache cache) {
        this.cache = cache;
    }
}
