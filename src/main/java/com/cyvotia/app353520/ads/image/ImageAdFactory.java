/*
 * Serves a fixed banner image as the ad. The view shows a bundled drawable, and loading reports
 * success at once without any request.
 */
package com.cyvotia.app353520.ads.image;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.ads.AdFactory;
import com.cyvotia.app353520.ads.AdListener;

public final class ImageAdFactory implements AdFactory {

  @Override
  public View createView(Activity activity) {
    ImageView view = new ImageView(activity);
    view.setImageResource(R.drawable.banner);
    return view;
  }

  @Override
  public void loadAd(View view, AdListener listener) {
    // A null listener is allowed, and the call then does nothing.
    if(listener != null) {
      listener.onLoaded();
    }
  }
  
}
