/*
 * Callback contract for code that acts on a Message for a BaseActivity.
 */
package com.cyvotia.app353520.callback;

import android.os.Message;

import com.cyvotia.app353520.activity.BaseActivity;

public interface MessageHandler
{
    void handle(BaseActivity activity_, Message message_);
}
