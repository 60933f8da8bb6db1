/*
 * Handles a video link by starting VideoViewActivityNew with the entity's playable video URL in
 * the "url" extra. The clicked link string is not used, so the entity alone decides what plays.
 */
package com.cyvotia.app353520.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.web.UrlHandler;

final class OpenVideoListener implements UrlHandler {
    private WebViewActivity activity;
    private Entity entity;
    private Context context;

    public OpenVideoListener(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    @Override public final void handle(String link) {
        Intent intent = new Intent(context, VideoViewActivityNew.class);
        intent.putExtra("url", entity.getPlayableVideoUrl());
        activity.startActivity(intent);
    }
}
