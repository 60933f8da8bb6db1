/*
 * Controls the main_content_flipper ViewFlipper in the activity passed to start. It shows a child
 * by view id and can tag it with extra objects. A static table maps content type names to view
 * ids. Start succeeds only when it is given an Activity whose layout contains the flipper.
 * showView looks the flipper up again if it was missing at start.
 */
package com.cyvotia.app353520.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app353520.R;

import java.util.Map;
import java.util.TreeMap;

public final class ViewSwitcherComponent extends BaseComponent {
    private Activity activity;
    private ViewFlipper flipper;
    /**
     * Maps "album" and "rss" to the flipper's album and feed views.
     */
    private static final Map viewIds = new TreeMap();
    static {
        viewIds.put("album", Integer.valueOf(R.id.albumview));
        viewIds.put("rss", Integer.valueOf(R.id.feedview));
        // Negative ids stand for content opened in its own activity
        viewIds.put("message", Integer.valueOf(-101));
        viewIds.put("html", Integer.valueOf(-100));
    }

    protected final boolean initialize(Context ctx) {
        boolean flag = false;

        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
            flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
            if (flipper != null) {
                flipper.setInAnimation(ctx, android.R.anim.fade_in);
                flipper.setOutAnimation(ctx, android.R.anim.fade_out);
            }

            // Returns false when the flipper is not in the layout yet. The activity is still kept,
            // so ensureFlipper can find the flipper later.
            flag = flipper != null ? true : false;
        }

        return flag;
    }

    public final View showView(int id) {
        return showView(id, (Object[]) null);
    }

    public final View showView(int id, Object... objs) {
        ensureFlipper();
        View view = null;
        ensureFlipper();
        view = flipper.findViewById(id);
        if (objs != null) {
            // The objects array is stored as the view's tag for the shown view to read.
            view.setTag(objs);
        }

        // The child index passed to setDisplayedChild is looked up from the found view.
        int index = flipper.indexOfChild(view);
        LogComponent.getLogger().info((new StringBuilder()).append("Showing view ").append(id).append(" at index ").append(index).toString());
        flipper.setDisplayedChild(index);
        return view;
    }

    public static int getViewId(String str) {
        // A null or unknown name falls back to the feed view; for example "html" gives -100 and
        // "video" gives the feed view id.
        return ((str == null) || (!viewIds.containsKey(str))) ? R.id.feedview : ((Integer) viewIds.get(str)).intValue();
    }

    private final void ensureFlipper() {
        // Looks the flipper up again only when it is missing and an activity was kept at start.
        if ((flipper == null) && (activity != null)) {
            flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
        }
    }
}
