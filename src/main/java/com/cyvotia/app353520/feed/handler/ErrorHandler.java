/*
 * Shows a load failure in the activity. It reads the result code, view and section from the
 * message bundle and puts the localized message for that code in error_text with a fixed heading
 * in slider_text. It then swaps the progress indicator for the refresh control and switches to the
 * error view, passing the originating view and section along.
 */
package com.cyvotia.app353520.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.cache.ResultMessages;
import com.cyvotia.app353520.callback.MessageHandler;

public final class ErrorHandler implements MessageHandler {
    @Override
    public final void handle(BaseActivity baseActivity, Message message) {
        TextView sliderText = (TextView)baseActivity.findViewById(R.id.slider_text);
        TextView error_text = (TextView) baseActivity.findViewById(R.id.error_text);

        // Bundle.getInt yields 0 when a key is absent, so a message without a result asks for the
        // message for code 0.
        int result = message.getData().getInt("result");
        int view = message.getData().getInt("view");
        String section = message.getData().getString("section");

        error_text.setText(ResultMessages.getLocalizedErrorMessage(baseActivity, result));
        sliderText.setText("Aw Snap!");

        View refresh = baseActivity.findViewById(R.id.slider_refresh);
        View progress = baseActivity.findViewById(R.id.slider_progress);                        
        // Hiding progress and showing refresh lets the user retry from the error screen.
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSwitcher().showView(R.id.errorview, view, section);
    }
}
