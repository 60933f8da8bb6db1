/*
 * Handles a map link by starting MapViewActivity with the entity's latitude, longitude and title
 * in the "lat", "long" and "caption" extras. The link string passed to handle is not used.
 */
package com.cyvotia.app353520.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.web.UrlHandler;

final class OpenMapListener implements UrlHandler {
    private WebViewActivity activity;
    private Entity entity;
    private Context context;

    public OpenMapListener(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    @Override public final void handle(String link) {
        // The intent is built from the given context but started through the activity, and these
        // two need not be the same object.
        Intent intent = new Intent(context, MapViewActivity.class);
        intent.putExtra("lat", entity.getGeoPointLat());
        intent.putExtra("long", entity.getGeoPointLong());
        intent.putExtra("caption", entity.getTitle());
        activity.startActivity(intent);
    }
}
