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
	 * Always returns true without calling super, so touches reaching the drawer are consumed and
	 * do not move it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogComponent.getLogger().info("CustomSlidingDrawer touched");
		return true;
	}
}
