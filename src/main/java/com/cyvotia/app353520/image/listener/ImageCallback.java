package com.cyvotia.app353520.image.listener;

import android.content.Context;
import android.os.Handler;

import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.error.ErrorReporter;

/**
 * Notifies the owning activity's handler when a load completes; errors are only reported, and
 * result and message events are ignored.
 */
public final class ImageCallback implements ResultCallback {

	private Context context;
	
	@Override
	public final void onCompleted(Object source, Integer status) {
		// A context that is not a BaseActivity gets no notification.
		if (context instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity)context;
			Handler handler = baseActivity.getHandler();
			
			handler.sendEmptyMessage(10004);
		}
	}

	@Override
	public final void onError(Exception e, Integer status) {
		ErrorReporter.report(e);
	}

	@Override
	public final void onMessage(String message) {

	}

	@Override
	public final void onResult(Object source, Integer status) {

	}

	public ImageCallback(Context context) {
		super();
		this.context = context;
	}

}
