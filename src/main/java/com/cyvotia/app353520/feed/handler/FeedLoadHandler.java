/*
 * Finishes a feed load once its message arrives. It restores the slider controls, looks up the
 * feed by URL from the feed manager, and binds it through the shared FeedAdapter to the list view.
 * It then switches views according to targetViewId. The bundle supplies the feed URL, the list
 * view ID and the slider container ID.
 */
package com.cyvotia.app353520.feed.handler;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.callback.MessageHandler;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.feed.FeedAdapter;
import com.cyvotia.app353520.feed.FeedScrollListener;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.Feed;

import java.util.List;

public final class FeedLoadHandler implements MessageHandler {
    private int targetViewId;
    private FeedScrollListener scrollListener;
    private FeedAdapter feedAdapter;

    /**
     * targetViewId is the view to show after loading; a negative value means no view switch, on both
     * success and failure.
     */
    public FeedLoadHandler(FeedAdapter feedAdapter, int targetViewId) {
        this.feedAdapter = feedAdapter;
        this.targetViewId = targetViewId;
    }

    @Override
    public final void handle(BaseActivity baseActivity, Message message) {
        Bundle bundle = message.getData();

        String feedUrl = bundle.getString("url");
        int viewId = bundle.getInt("view");
        int sliderId = bundle.getInt("section_view");

        LogComponent.getLogger().info("Feed [" + feedUrl + "] loaded");

        // The view ID from the message must belong to an AbsListView, or the cast throws
        // ClassCastException.
        AbsListView listView = (AbsListView) baseActivity.findViewById(viewId);
        View slider = baseActivity.findViewById(sliderId);

        // The controls are looked up inside the slider and null-checked, so a slider that lacks
        // one of them is still handled.
        View refresh = slider.findViewById(R.id.slider_refresh);
        if (refresh != null) {
            refresh.setVisibility(View.VISIBLE);
        }
        View progress = slider.findViewById(R.id.slider_progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }

        // The feed is read from the feed manager, not from the message, so the load must already
        // have stored it under this URL.
        Feed feed = SystemManager.getInstance().getFeedData().getFeedManager().getFeed(feedUrl);

        // A new scroll listener over the same adapter replaces any previous one on every load.
        scrollListener = new FeedScrollListener(this.feedAdapter);
        listView.setOnScrollListener(scrollListener);

        if (feed != null) {
            feedAdapter.setFeed(feed);
            feedAdapter.setFeedUrl(feedUrl);

            List<Entity> entities = feed.getEntries();
            // An empty or null entry list is only logged. It still goes to the adapter, and the
            // view switch runs as on success.
            if (entities == null || entities.size() == 0) {
                LogComponent.getLogger().warn("No entries for feed [" + feedUrl + "]");
            }

            // set the log list, and initialize the display adapter
            feedAdapter.setEntities(entities);
            // The order is: set entities, reset, notify, then attach to the list.
            feedAdapter.resetAdapter();
            feedAdapter.notifyDataSetChanged();

            listView.setAdapter(feedAdapter);

            // everything worked, switch to the requested view
            if (targetViewId >= 0) 
                SystemManager.getInstance().getViewSwitcher().showView(targetViewId);
        } else {
            LogComponent.getLogger().error("No reference for feed [" + feedUrl + "]");
            // nothing loaded: switch to the error view unless no view was requested
            if (targetViewId >= 0)
                SystemManager.getInstance().getViewSwitcher().showView(R.id.errorview);

        }
    }
}
