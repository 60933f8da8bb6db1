/*
 * Creates an ad view for an activity, then loads ads into it.
 */
package com.cyvotia.app353520.ads;

import android.app.Activity;
import android.view.View;

public interface AdFactory {
  public View createView(Activity activity);

  public void loadAd(View view, AdListener listener);
}
