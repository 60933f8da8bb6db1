/*
 * Ends a progress state by swapping the progress indicator for the refresh control. It then shows
 * the bundle's text value through DialogUtils as an error.
 */
package com.cyvotia.app353520.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.callback.MessageHandler;
import com.cyvotia.app353520.util.DialogUtils;

public final class ToastHandler implements MessageHandler {
    @Override
    public final void handle(BaseActivity baseActivity, Message message) {
        View refresh = baseActivity.findViewById(R.id.slider_refresh);
        View progress = baseActivity.findViewById(R.id.slider_progress);                        
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);

        // A missing text key gives null from getString.
        DialogUtils.showError(baseActivity, message.getData().getString("text"));
    }
}
