/*
 * Waits in the background on the splash screen, checking every 100 ms until the timeout passes or
 * the activity sets dataLoaded. On timeout it clears the feed manager, marks the load listener
 * cancelled and opens the next screen.
 */
package com.cyvotia.app353520.activity;

import com.cyvotia.app353520.SystemManager;

final class SplashWaitThread extends Thread {
    private SplashActivity activity;
    private int timeout;
    private SplashLoadListener loadListener;

    public SplashWaitThread(SplashActivity activity, int timeout, SplashLoadListener loadListener) {
        super();
        this.activity = activity;
        this.timeout = timeout;
        this.loadListener = loadListener;
    }

    @Override public final void run() {
        long current = System.currentTimeMillis();
        // Elapsed time counts from activity.startTime, not from thread start: with a timeout of
        // 5000 and a thread started 1200 ms late, it waits about 3800 ms more.
        while (current - activity.startTime < timeout && !activity.dataLoaded) {
            try {
                sleep(100);
                current = System.currentTimeMillis();
            } catch (InterruptedException e) {

            }
        }
        if (!activity.dataLoaded) {
        	SystemManager.getInstance().getFeedData().getFeedManager().clear();
            loadListener.cancelled = true;
            activity.openNextScreen();
        }
    }

}
