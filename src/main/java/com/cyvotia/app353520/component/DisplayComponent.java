/*
 * Captures the default display's metrics and the context's Resources once at start. The metrics
 * are not refreshed, for example after rotation, until the part starts again.
 */
package com.cyvotia.app353520.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayComponent extends BaseComponent {
    private DisplayMetrics metrics;
    private Resources resources;

    protected final boolean initialize(Context ctx) {
        metrics = new DisplayMetrics();
        ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        resources = ctx.getResources();
        return true;
    }

    public final DisplayMetrics getMetrics() {
        return metrics;
    }

    public final Resources getResources() {
        return resources;
    }
}
