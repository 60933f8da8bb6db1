/*
 * Relays each message this Handler receives to the owning activity's handleMessage, which
 * dispatches on the message code.
 */
package com.cyvotia.app353520.activity;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {
    private BaseActivity activity;

    ActivityHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
