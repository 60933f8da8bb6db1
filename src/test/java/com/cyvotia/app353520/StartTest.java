package com.cyvotia.app353520;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.device();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	@Test
	public void splashOpensMainWithDefaultSection() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = AppTestSupport.follow(splash, MainActivity.class, 10000);
		ListView list = main.findViewById(R.id.feedview);
		AppTestSupport.waitFor("entries", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(list.getAdapter().getCount() >= 5);
	}
}
