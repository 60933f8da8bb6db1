/*
 * Shows a no-connection state in the activity. It puts a fixed message in both error_text and
 * slider_text and swaps the progress indicator for the refresh control. It then switches to the
 * error view with the view and section taken from the message bundle.
 */
package com.cyvotia.app353520.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.callback.MessageHandler;

public final class NoConnectionHandler implements MessageHandler {
    @Override
    public final void handle(BaseActivity baseActivity, Message message) {
        TextView sliderText = (TextView)baseActivity.findViewById(R.id.slider_text);
        TextView error_text = (TextView) baseActivity.findViewById(R.id.error_text);

        // Unlike the error handler, no result code is read; only the originating view and section
        // are passed on.
        int view = message.getData().getInt("view");
        String section = message.getData().getString("section");

        error_text.setText("No Internet Connection");
        sliderText.setText("No Internet Connection");

        // These lookups use the activity, not a slider container, and have no null checks.
        View refresh = baseActivity.findViewById(R.id.slider_refresh);
        View progress = baseActivity.findViewById(R.id.slider_progress);                        
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSwitcher().showView(R.id.errorview, view, section);
    }
}
