/*
 * Opens WebViewActivity for the tapped row, passing the feed URL as url and, when the row has an
 * entry, its URL as entry_url.
 */
package com.cyvotia.app353520.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app353520.activity.WebViewActivity;
import com.cyvotia.app353520.feed.FeedEntryAdapter;
import com.cyvotia.app353520.feed.components.Entity;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    private Context context;

    public ItemClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list's adapter must be a FeedEntryAdapter, or the cast throws ClassCastException.
        FeedEntryAdapter adapter = (FeedEntryAdapter) parent.getAdapter();

        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url", adapter.getFeedUrl());

        // The click position indexes the adapter's entity list directly. A null entry still opens
        // the activity, just without entry_url.
        Entity entry = (Entity) adapter.getEntities().get(position);
        if (entry != null) {
            i.putExtra("entry_url", entry.getUrl());
        }

        context.startActivity(i);
    }
}
