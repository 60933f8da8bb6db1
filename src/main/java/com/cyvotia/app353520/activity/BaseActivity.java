/*
 * Base for the app's activities: each instance gets an ActivityHandler built in the constructor
 * and exposed through getHandler. Subclasses override the empty handleMessage to react to
 * messages.
 */
package com.cyvotia.app353520.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity {
	
	private Handler handler;
	
	public BaseActivity() {
		handler = new ActivityHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature only takes effect before content is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	protected void handleMessage(Message msg) {
		// do nothing by default
	}
	
	public final Handler getHandler() {
		return handler;
	}
	
}
