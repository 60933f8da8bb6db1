package com.cyvotia.app353520.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the html section's page, assets/www/index.html, in a WebView; the page runs its own
 * JavaScript.
 */
public class PhoneGapActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/www/index.html");
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

}
