/*
 * Routes every link a WebView tries to follow to one of four handlers by scheme prefix. Returning
 * true keeps the WebView from loading any of these links itself.
 */
package com.cyvotia.app353520.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideClient extends WebViewClient {

    private UrlHandler audioHandler = null;
    private UrlHandler videoHandler = null;
    private UrlHandler mapHandler = null;
    private UrlHandler defaultHandler = null;

    public UrlOverrideClient(UrlHandler audioHandler, UrlHandler videoHandler, UrlHandler mapHandler,
                             UrlHandler defaultHandler) {
        this.audioHandler = audioHandler;
        this.videoHandler = videoHandler;
        this.mapHandler = mapHandler;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView wv, String url) {
        String lowercaseUrl = url.toLowerCase().trim();
        if (lowercaseUrl.startsWith("playaudio://")) {
            audioHandler.handle(url);
        } else if (lowercaseUrl.startsWith("playvideo://")) {
            videoHandler.handle(url);
        } else if (lowercaseUrl.startsWith("showmap://")) {
            mapHandler.handle(url);
        } else {
            // Anything else, including http links, goes to the default handler, so each handler
            // must be non-null for the links that reach it.
            defaultHandler.handle(url);
        }
        return true;
    }
}
