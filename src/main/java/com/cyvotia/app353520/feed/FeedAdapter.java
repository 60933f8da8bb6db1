/*
 * Base adapter for a list of feed entities, with subclasses supplying each row's layout and field
 * binding. getView recycles rows through a ViewHolder stored as the view's tag, binds the entity
 * through the abstract hooks, and then shows, hides or requests a thumbnail from the shared image
 * cache. pendingThumbnails records the image URLs already requested, so repeated getView calls for
 * the same row start only one load; resetAdapter clears it. The ready and paused flags are
 * synchronized on the adapter.
 */
package com.cyvotia.app353520.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.cache.ResultMessages;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.image.cache.ImageCacheRef;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.ui.ViewHolder;
import com.cyvotia.app353520.util.Point;
import com.cyvotia.app353520.util.StringUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class FeedAdapter extends BaseAdapter {
	
	public final List getEntities() { return entities; }
	public final void setEntities(List entities) { this.entities = entities; }
	@Override
	public int getCount() {	return entities==null ? 0 : entities.size(); }
	@Override
	public Object getItem(int position) { return entities==null ? null : entities.get(position); }
	@Override
	public long getItemId(int position) { return position; }

	public final void resetAdapter() {
		LogComponent.getLogger().info("Adapter reset");
		// Once the set is cleared, every URL that still lacks a thumbnail can be requested again
		// on its next getView.
		if (pendingThumbnails!=null) pendingThumbnails.clear();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        
        View v;
        ViewHolder holder;
        Entity e = (Entity) entities.get(position);
        
        // A new row gets its holder filled once and its image hidden; a recycled row reuses the
        // holder found in its tag.
        if (convertView == null) {
        	v = createView(inflater);
            holder = new ViewHolder();
            initHolder(v, holder);
            holder.imageView = findImageView(v);
            holder.imageView.setVisibility(View.GONE);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        
        holder.entity = e;
	
        try {
			// A failure in the subclass binding is reported and swallowed, so the image handling
			// below still runs for the row.
			bindEntity(holder, e);
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}

        String imgUrl = e.getThumbnailUrl();
        // The thumbnail URL wins; the full image URL is used only when the thumbnail URL is null
        // or empty.
        if (StringUtils.isNullOrEmpty(imgUrl)) {
        	imgUrl = e.getImageUrl();
        }

        if (!StringUtils.isNullOrEmpty(imgUrl)) {

            LogComponent.getLogger().debug("Feed entry has image [" + imgUrl + "]");

            ImageCacheRef ref = (ImageCacheRef) SystemManager.getInstance().getImageCache().getImageCache().get(imgUrl);

            boolean thumbExists = ref!=null && ref.getThumbnailDrawable()!=null;
            if (thumbExists) {
            	//a recycled drawable is not shown and may be requested again
            	if (ref.getThumbnailDrawable().isBitmapRecycled()) {
            		thumbExists = false;
            		// Removing the URL from the pending set lets the branch below request this
            		// image again.
            		pendingThumbnails.remove(imgUrl);
            	}
            }

            if (thumbExists) {
            	Point pt = ref.getInfo();
            	int size = pt.x + pt.y;
            	// The image shows only if the two coordinates of the cached info add up to at
            	// least 100; for example, 40 and 50 give 90, so it stays hidden.
            	thumbExists = size>=100;
            	if (!thumbExists) {
            		LogComponent.getLogger().debug("image is too small [" + size + "], ");
            	}
            }

        	// The image is cleared and hidden first because a recycled row may still show the
        	// previous entity's picture.
        	holder.imageView.setImageBitmap(null);
        	holder.imageView.setVisibility(View.GONE);
            if (thumbExists) {
            	holder.imageView.setImageDrawable(ref.getThumbnailDrawable());
            	holder.imageView.setVisibility(View.VISIBLE);
           	} else if (ref!=null && !pendingThumbnails.contains(imgUrl)) {
                LogComponent.getLogger().debug("No image for [" + imgUrl + "], last result was [" + ResultMessages.getStatusMessage(ref.getStatus()) + "]. Requesting...");
            	pendingThumbnails.add(imgUrl);
        		SystemManager.getInstance().getImageCache().getImageCache().load(imgUrl, callback);
           	} else if (ref==null) {
                LogComponent.getLogger().warn("No cache record for [" + imgUrl + "].  This should not happen. Check the cache factory for this type.");
            }
        	
        } else {
            LogComponent.getLogger().debug("Feed entry has NO image");
        	holder.imageView.setImageBitmap(null);
        	holder.imageView.setVisibility(View.GONE);
        }
        
		return v;
    }
	

	public abstract View createView(LayoutInflater li);
	public abstract ImageView findImageView(View v);
	public abstract void initHolder(View v, ViewHolder holder);
	public abstract void bindEntity(ViewHolder holder, Entity e);


	///////////////////////////////////////
	public FeedAdapter(Context context, ResultCallback cb) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		this.inflater = LayoutInflater.from(context);
		this.callback = cb;
		this.pendingThumbnails = new TreeSet<String>();
		this.context = context;
	}

	public final synchronized boolean isReady() { return ready; }
	protected final synchronized void setReady(boolean b) { ready = b; }
	public final synchronized void pause() { paused = true; }
	public final synchronized void resume() { paused = false; }
	public final synchronized boolean isPaused() { return paused; }
	public final Feed getFeed() { return feed; }
	public final void setFeed(Feed feed) { this.feed = feed; }
	public final String getFeedUrl() { return feedUrl; }
	public final void setFeedUrl(String s) { feedUrl = s; }
	
	///////////////////////////////////////
	private ResultCallback callback;
	private LayoutInflater inflater;
	private boolean ready = true, paused = false;
	private String feedUrl;
	private Feed feed;
	/**
	 * Holds image URLs in sorted order; it is created in the constructor, so getView and
	 * resetAdapter never see null.
	 */
	private Set pendingThumbnails = null;
	private List entities;
	protected Context context;
}
