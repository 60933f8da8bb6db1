/*
 * Shows ads from a bundled HTML asset in a WebView with JavaScript enabled. Creation and loading
 * both reject a null argument with InvalidParameterException. Loading attaches an AdWebViewClient
 * only when a listener is given, and then loads the asset page.
 */
package com.cyvotia.app353520.ads.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvotia.app353520.ads.AdFactory;
import com.cyvotia.app353520.ads.AdListener;

import java.security.InvalidParameterException;

public final class WebViewAdFactory implements AdFactory {
  @Override
  public View createView(Activity activity) {
    if (activity == null){
      throw new InvalidParameterException();
    }
    
    WebView adView = new WebView(activity);
    WebSettings settings = adView.getSettings();
    settings.setJavaScriptEnabled(true);
    return adView;
  }

  @Override
  public void loadAd(View view, final AdListener listener) {
    // Casting null succeeds, so a null view still reaches the check below.
    WebView adView = (WebView) view;
    if (adView == null){
      throw new InvalidParameterException();
    }

    if (listener != null) {
      adView.setWebViewClient(new AdWebViewClient(listener,adView.getContext()));
    }
    
    adView.loadUrl("file:///android_asset/custom_ad_tag.html");
    
  }
}
