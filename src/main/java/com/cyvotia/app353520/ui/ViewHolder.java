package com.cyvotia.app353520.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app353520.feed.components.Entity;

/**
 * Views of one list row, kept in the row's tag so they are looked up once.
 */
public final class ViewHolder {
    public ViewGroup row;
    public TextView title;
    public TextView description;
    public TextView author;
    public TextView pubDate;
    public ImageView audioIcon;
    public ImageView geoIcon;
    public ImageView movieIcon;
    public ImageView icon;
    public ImageView imageView;
    public Entity entity;
}
