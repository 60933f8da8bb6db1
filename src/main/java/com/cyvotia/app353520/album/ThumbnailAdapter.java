/*
 * Supplies grid cells that are bare ImageViews, sized from the thumbnail settings and scaled to
 * screen density at construction. The row view is itself the image target, so no holder fields or
 * entity binding are set up here.
 */
package com.cyvotia.app353520.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.album.callback.ContextNotifyCallback;
import com.cyvotia.app353520.feed.FeedAdapter;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.ui.ViewHolder;

public final class ThumbnailAdapter extends FeedAdapter {

    /**
     * Size in dp read from settings, with a default of 64; the constructor turns it into pixels.
     */
    private int thumbWidth = SystemManager.getInstance().getConfig().getSettings().getInt("image.thumbnail.width", 64);
    private int thumbHeight = SystemManager.getInstance().getConfig().getSettings().getInt("image.thumbnail.height", 64);

    public ThumbnailAdapter(Context ctx, ContextNotifyCallback callback) {
        super(ctx, callback);

        float density = SystemManager.getInstance().getDisplay().getMetrics().density;
        // Compound assignment truncates the float product to int: 64 at density 1.5 gives 96, and
        // at density 1.33 gives 85.
        this.thumbWidth *= density;
        this.thumbHeight *= density;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The padding is in raw pixels and is not scaled by density.
        imageView.setPadding(5, 5, 5, 5);
        return imageView;
    }

    @Override
    public void initHolder(View view, ViewHolder holder) {
    }

    @Override
    public void bindEntity(ViewHolder holder, Entity entity) {
    }

    @Override
    public ImageView findImageView(View v) {
        return (ImageView) v;

    }


}
