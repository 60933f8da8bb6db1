/*
 * Opens a URL in whichever external activity handles ACTION_VIEW for it. It checks first, so no
 * ActivityNotFoundException is thrown when no such activity exists.
 */
package com.cyvotia.app353520.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentLauncher {

    public static boolean openUrl(Context context, String url) {
        Intent intent = resolveViewIntent(context, url);
        if (intent != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static Intent resolveViewIntent(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.setData(uri);

        // Returns null when no installed activity matches; openUrl then returns false and starts
        // nothing.
        if (viewIntent.resolveActivity(context.getPackageManager()) != null) {
            return viewIntent;
        } else {
            return null;
        }
    }
}
