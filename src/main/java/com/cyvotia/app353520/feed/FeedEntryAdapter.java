/*
 * Renders a feed row from the feed_entry layout. initHolder caches the row's views in a ViewHolder
 * and applies the configured colors, bindEntity fills them for each entity, and findImageView
 * tells the base adapter where the entry icon goes. Media and location icons, the author and the
 * date are shown or collapsed depending on whether the entity has the matching data.
 */
package com.cyvotia.app353520.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.config.AppSettings;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.image.listener.ImageCallback;
import com.cyvotia.app353520.ui.ViewHolder;
import com.cyvotia.app353520.util.DateFormats;
import com.cyvotia.app353520.util.StringUtils;

public final class FeedEntryAdapter extends FeedAdapter {

    public FeedEntryAdapter(Context context, ImageCallback callback) {
        super(context, callback);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The layout is inflated with no parent, so the layout root's own layout parameters are
        // not applied.
        return inflater.inflate(R.layout.feed_entry, null);
    }

    @Override
    public void initHolder(View v, ViewHolder holder) {
        holder.row = (ViewGroup) v.findViewById(R.id.list_row);
        holder.title = (TextView) v.findViewById(R.id.entryTitle);
        holder.description = (TextView) v.findViewById(R.id.entryDescription);
        holder.author = (TextView) v.findViewById(R.id.authorName);
        holder.pubDate = (TextView) v.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView) v.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) v.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) v.findViewById(R.id.entryMovieIcon);

        // Colors come from the app style settings; the publication date uses a fixed light gray
        // resource instead.
        holder.description.setTextColor(SystemManager.getInstance().getConfig().getConfig().getStyle().getRowDescColor());
        holder.title.setTextColor(SystemManager.getInstance().getConfig().getConfig().getStyle().getRowTitleColor());
        holder.pubDate.setTextColor(v.getResources().getColor(R.color.lightgray));
    }

    @Override
    public void bindEntity(ViewHolder holder, Entity entity) {
        String audioUrl = entity.getPlayableAudioUrl();
        String videoUrl = entity.getPlayableVideoUrl();
        String mapString = entity.getGeoPointLat();

        AppSettings settings = SystemManager.getInstance().getConfig().getConfig();

        // The icons and the author view are never dereferenced in initHolder, so these null checks
        // let a layout omit them.
        if (holder.movieIcon != null) {
            // An icon is shown for any non-empty URL, so a video URL makes the movie icon VISIBLE.
            // GONE rather than INVISIBLE keeps a hidden icon from taking layout space.
            if(!StringUtils.isNullOrEmpty(videoUrl)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            } else {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }

        if (holder.audioIcon != null) {
            if(!StringUtils.isNullOrEmpty(audioUrl)) {
                holder.audioIcon.setVisibility(View.VISIBLE);
            } else {
                holder.audioIcon.setVisibility(View.GONE);
            }
        }

        // Only the latitude string decides the map icon; longitude is not checked.
        if (holder.geoIcon != null) {
            if(!StringUtils.isNullOrEmpty(mapString)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }

        if (holder.title != null) {
            holder.title.setText(entity.getTitle());
            // Colors are applied again on every bind, so a recycled row picks up the current style
            // settings.
            holder.title.setTextColor(settings.getStyle().getRowTitleColor());
        }

        if (holder.description != null) {
            holder.description.setText(entity.getSummary());
            holder.description.setTextColor(settings.getStyle().getRowDescColor());
        }

        if (holder.author != null) {
            // An empty or null author hides the view; when the author is shown, it reuses the
            // title color.
            if (!StringUtils.isNullOrEmpty(entity.getAuthorName())) {
                holder.author.setVisibility(View.VISIBLE);
                holder.author.setTextColor(settings.getStyle().getRowTitleColor());
                holder.author.setText(entity.getAuthorName());
            } else {
                holder.author.setVisibility(View.GONE);
            }
        }

        if (holder.pubDate != null) {
            // A null publication date hides the date view instead of being formatted.
            if (entity.getPubdate() != null) {
                holder.pubDate.setVisibility(View.VISIBLE);
                holder.pubDate.setText(DateFormats.dateTimeFormat.format(entity.getPubdate()));
            } else {
                holder.pubDate.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ImageView findImageView(View v) {
        // The image goes to entryIcon inside the row, unlike the thumbnail adapter, where the row
        // itself is the image.
        return ((ImageView) v.findViewById(R.id.entryIcon));
    }
}
