/*
 * Opens AlbumImageActivity for a tapped thumbnail. It passes the tapped entity's image URL as the
 * "url" extra and its title as the "caption" extra, both taken from the adapter's entity list.
 */
package com.cyvotia.app353520.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app353520.activity.AlbumImageActivity;
import com.cyvotia.app353520.album.ThumbnailAdapter;
import com.cyvotia.app353520.feed.components.Entity;

public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    private Context context;

    public AlbumItemClickListener(Context context) {
        this.context = context;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's adapter must be a ThumbnailAdapter, and position indexes its entity list
        // directly.
        ThumbnailAdapter adapter = (ThumbnailAdapter) parent.getAdapter();

        final Entity entity = (Entity) adapter.getEntities().get(position);

        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("url", entity.getImageUrl());
        intent.putExtra("caption", entity.getTitle());
        context.startActivity(intent);
    }
}
