/*
 * Web client for ad pages that hands every clicked link to other apps. It tells the listener only
 * once, on the first finished page load. The pageLoaded flag is shared with the error callback, so
 * after an error no later finish triggers onLoaded.
 */
package com.cyvotia.app353520.ads.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app353520.ads.AdListener;
import com.cyvotia.app353520.error.ErrorReporter;

final class AdWebViewClient extends WebViewClient {
  private final AdListener listener;
  private final Context context;
  
  private boolean pageLoaded = false;
  
  public AdWebViewClient(AdListener listener, Context context) {
    this.listener = listener;
    this.context = context;
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Every navigation becomes an ACTION_VIEW intent. Returning true stops the WebView from
    // loading the URL itself, also when no app handles the link.
    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    
    try {
      context.startActivity(myIntent);
    } catch (ActivityNotFoundException e) {
      // A link that no installed app can open is reported and otherwise ignored.
      ErrorReporter.report(e);
    }
    return true; 
  }
  
  @Override
  public void onPageFinished(WebView view, String url) {
    // onPageFinished can fire for each page the view loads, and the flag limits onLoaded to one
    // call.
    if (!pageLoaded) {
      pageLoaded = true;
      listener.onLoaded();
    }
  }
  
  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    if (!pageLoaded) {
      pageLoaded = true;
    }
  }
}
