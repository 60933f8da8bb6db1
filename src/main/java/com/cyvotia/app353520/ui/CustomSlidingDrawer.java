package com.cyvotia.app353520.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app353520.component.LogComponent;

public class CustomSlidingDrawer extends SlidingDrawer {

	public CustomSlidingDrawer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public CustomSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Never calls super, so touches do not move the drawer. They are consumed only while it is
	 * open: closed, it fills the screen above the flipper, and taps there belong to the list.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogComponent.getLogger().info("CustomSlidingDrawer touched");
		return isOpened();
	}
}
