/*
 * Pauses adapter work while a list scrolls. Any non-idle state marks the adapter not ready;
 * returning to idle marks it ready and, if it was paused, resumes it and redraws the rows.
 */
package com.cyvotia.app353520.feed;

import android.widget.AbsListView;

public final class FeedScrollListener implements AbsListView.OnScrollListener {

    private FeedAdapter feedAdapter;

    public FeedScrollListener(FeedAdapter feedAdapter) {
        this.feedAdapter = feedAdapter;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            feedAdapter.setReady(false);
        } else {
            feedAdapter.setReady(true);
            if (feedAdapter.isPaused()) {
                feedAdapter.resume();
                feedAdapter.notifyDataSetChanged();
            }
        }
    }
}
