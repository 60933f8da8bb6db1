/*
 * Opens an ordinary link through IntentLauncher. When openUrl returns false, it shows the link
 * error message from resources in an error dialog on the activity instead.
 */
package com.cyvotia.app353520.activity;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.web.IntentLauncher;
import com.cyvotia.app353520.web.UrlHandler;
import com.cyvotia.app353520.util.DialogUtils;

final class UrlLinkListener implements UrlHandler {
    private WebViewActivity activity;

    UrlLinkListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override public final void handle(String link) {
        boolean opened = IntentLauncher.openUrl(activity, link);
        if (!opened) {
            DialogUtils.showError(activity, activity.getString(R.string.url_link_error_message));
        }
    }
}
