/*
 * Handles navigation between content links and keeps an undo history of them. openLink records a
 * link and dispatches it, except for the two negative ids. Dispatch picks the target by view id:
 * the feed view loads a feed, the album view loads an album, -101 opens MessagePostageActivity,
 * -100 opens PhoneGapTabActivity for a result, and any other id is flipped to through the view
 * switcher. popLink and handlePending both pop the history; only handlePending shows the popped
 * entry, and it does so without recording it again.
 */
package com.cyvotia.app353520.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.feed.FeedLoader;
import com.cyvotia.app353520.history.HistoryEntry;
import com.cyvotia.app353520.history.UndoHistory;
import com.cyvotia.app353520.messagepostage.MessagePostageActivity;
import com.cyvotia.app353520.phonegap.PhoneGapTabActivity;

public final class LinkComponent extends BaseComponent {
    private UndoHistory history;
    /**
     * The last link pushed or popped; getLink returns null before either has happened.
     */
    private HistoryEntry currentLink;

    protected final boolean initialize(Context ctx) {
        history = new UndoHistory();
        return true;
    }

    /**
     * Only moves currentLink to the popped entry and shows nothing. It returns false before start
     * or when the history is empty.
     */
    public final boolean popLink() {
        if (history != null) {
            HistoryEntry entry = history.pop();

            if (entry != null) {
                currentLink = entry;
                return true;
            }
        }

        return false;
    }

    public final boolean handlePending(BaseActivity act) {
        if (history != null) {
            HistoryEntry entry = history.pop();

            if (entry != null) {
                currentLink = entry;
                // Passes false for addToHistory so showing a popped entry does not push it back.
                dispatchLink(act, entry.label, entry.value, entry.kind, false);
                return true;
            }
        }

        return false;
    }

    public final void openLink(BaseActivity act, HistoryEntry entry) {
        // A history entry's label, value and kind are passed as url, section and view id.
        openLink(act, entry.label, entry.value, entry.kind);
    }

    public final void openLink(BaseActivity act, String url, String section, int viewId) {
        dispatchLink(act, url, section, viewId, true);
    }

    private final void dispatchLink(BaseActivity act, String url, String section, int viewId, boolean addToHistory) {
        // Content with id -101 or -100 opens in its own activity and is never recorded in the
        // history.
        if (addToHistory && viewId != -101 && viewId != -100) {
            currentLink = history.push(url, section, viewId);
        }

        switch (viewId) {
            default:
                // Any other id, such as one from ViewSwitcherComponent.getViewId, flips the main
                // flipper to that view.
                SystemManager.getInstance().getViewSwitcher().showView(viewId);
                break;

            case R.id.feedview:
                // addToHistory is forwarded so the loader knows whether this is a new navigation
                // or one replayed from the history.
                FeedLoader.getInstance().loadFeed(act, url, section, addToHistory);
                break;

            case R.id.albumview:
                FeedLoader.loadAlbum(act, url, section, addToHistory);
                break;

            case -101: {
                /** The Intent for launching messages with: */
                Intent intent = new Intent(act, MessagePostageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Passes the link as the URL extra to the message activity.
                intent.putExtra("com.cyvotia.app353520.UiExtra.URL", url);
                act.startActivity(intent);
                break;
            }

            case -100: {
                /** The Intent for launching HTML content with: */
                Intent intent = new Intent(act, PhoneGapTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                /** The Bundle for passing parameters to the PhoneGapTabActivity: */
                Bundle bundle = new Bundle();
                bundle.putString("section", section);
                intent.putExtras(bundle);
                // Request code 100 returns the result to this activity's onActivityResult; only
                // the section is passed, not the url.
                act.startActivityForResult(intent, 100);
                break;
            }

        }
    }

    public final HistoryEntry getLink() {
        return currentLink;
    }
}
