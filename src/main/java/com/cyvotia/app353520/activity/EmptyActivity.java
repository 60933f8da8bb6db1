/*
 * A bare activity that only inflates the fortestsonly layout on BaseActivity's title-less window.
 */
package com.cyvotia.app353520.activity;

import android.os.Bundle;

import com.cyvotia.app353520.R;

public class EmptyActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortestsonly);
	}

}
