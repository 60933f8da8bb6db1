/*
 * Routes Android Message codes to UI handlers. Start builds a map from each msg.what value to a
 * handler. The feed and album lists each get one adapter, shared by their load handler and their
 * refresh handler. dispatchMessage looks up the code and runs its handler on the given activity.
 */
package com.cyvotia.app353520.component;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.album.ThumbnailAdapter;
import com.cyvotia.app353520.album.callback.ContextNotifyCallback;
import com.cyvotia.app353520.callback.MessageHandler;
import com.cyvotia.app353520.feed.FeedEntryAdapter;
import com.cyvotia.app353520.feed.handler.ErrorHandler;
import com.cyvotia.app353520.feed.handler.FeedLoadHandler;
import com.cyvotia.app353520.feed.handler.NoConnectionHandler;
import com.cyvotia.app353520.feed.handler.RefreshHandler;
import com.cyvotia.app353520.feed.handler.ToastHandler;
import com.cyvotia.app353520.image.listener.ImageCallback;

import java.util.Map;
import java.util.TreeMap;

public final class FeedComponent extends BaseComponent {
    private Map handlers;

    protected final boolean initialize(Context ctx) {
        // Integer-keyed map rebuilt on each start; there is no entry for 10002.
        handlers = new TreeMap();
        ImageCallback imageCallback = new ImageCallback(ctx);
        ContextNotifyCallback albumCallback = new ContextNotifyCallback(ctx);
        // The same adapter instance goes to both the load and refresh handlers, so a refresh acts
        // on the list that loading filled.
        FeedEntryAdapter feedAdapter = new FeedEntryAdapter(ctx, imageCallback);
        ThumbnailAdapter albumAdapter = new ThumbnailAdapter(ctx, albumCallback);
        // Codes 10001 and 10003 load into the feed and album views, 10004 and 10005 refresh them,
        // and 10006 to 10008 go to the error, toast and no-connection handlers.
        this.handlers.put(Integer.valueOf(10001), new FeedLoadHandler(feedAdapter, R.id.feedview));
        this.handlers.put(Integer.valueOf(10003), new FeedLoadHandler(albumAdapter, R.id.albumview));
        this.handlers.put(Integer.valueOf(10004), new RefreshHandler(feedAdapter));
        this.handlers.put(Integer.valueOf(10005), new RefreshHandler(albumAdapter));
        this.handlers.put(Integer.valueOf(10006), new ErrorHandler());
        this.handlers.put(Integer.valueOf(10007), new ToastHandler());
        this.handlers.put(Integer.valueOf(10008), new NoConnectionHandler());
        return true;
    }

    /**
     * Returns true only when a handler exists for msg.what; for example 10005 runs the album
     * RefreshHandler. It returns false before start or for an unmapped code, so the caller can
     * handle the message itself.
     */
    public final boolean dispatchMessage(BaseActivity act, Message msg) {
        if (this.handlers != null) {
            MessageHandler handler = (MessageHandler) this.handlers.get(Integer.valueOf(msg.what));

            if (handler != null) {
                handler.handle(act, msg);
                return true;
            }
        }

        return false;
    }
}
