/*
 * Creates a cache entry for a URL key: an ImageCacheRef bound to the given cache, with a thumbnail
 * size from config (100 by 100 when unset).
 */
package com.cyvotia.app353520.image.cache;

import com.cyvotia.app353520.cache.CacheStore;
import com.cyvotia.app353520.cache.StoreFactory;
import com.cyvotia.app353520.config.AppConfig;

public final class ImageFactory implements StoreFactory {

	private ImageCache cache;

	@Override
	public final CacheStore createStore(Comparable key) {
		// Keys must be strings; any other Comparable throws ClassCastException.
		String url = (String) key;
		ImageCacheRef ref = new ImageCacheRef();
		ref.setUrl(url);
		ref.setThumbWidth(AppConfig.getInstance().getInt(
				"image.thumbnail.width", 100));
		ref.setThumbHeight(AppConfig.getInstance().getInt(
				"image.thumbnail.height", 100));
		ref.setCache(this.cache);
		return ref;
	}

	public ImageFactory(ImageCache cache) {
		super();
		this.cache = cache;
	}
}
