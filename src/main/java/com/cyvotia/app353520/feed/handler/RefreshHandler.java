/*
 * Handles a refresh message for the shared adapter: it redraws the adapter when the adapter is
 * ready and pauses it otherwise. The activity and message contents are not used.
 */
package com.cyvotia.app353520.feed.handler;

import android.os.Message;

import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.callback.MessageHandler;
import com.cyvotia.app353520.feed.FeedAdapter;

public final class RefreshHandler implements MessageHandler {
    private FeedAdapter feedAdapter;

    public RefreshHandler(FeedAdapter feedAdapter) {
        this.feedAdapter = feedAdapter;
    }

    @Override
    public final void handle(BaseActivity baseActivity, Message message) {
        if (feedAdapter.isReady())
            feedAdapter.notifyDataSetChanged();
        else
            feedAdapter.pause();
    }
}
