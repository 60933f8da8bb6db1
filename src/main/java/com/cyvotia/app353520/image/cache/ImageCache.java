/*
 * Image cache on CacheableLoader. Its capacities, default lifetime, byte limit and reap interval
 * come from AppConfig, with built-in defaults when a key is absent. Each entry stored through put
 * is bound to this cache so it can reach the decoder set with setProvider. The limits are applied
 * in initialize, not in the constructor.
 */
package com.cyvotia.app353520.image.cache;

import android.content.Context;

import com.cyvotia.app353520.cache.CacheStore;
import com.cyvotia.app353520.cache.loader.CacheableLoader;
import com.cyvotia.app353520.config.AppConfig;
import com.cyvotia.app353520.image.loader.ImageDecoder;
import com.cyvotia.app353520.util.StorageUtils;

public final class ImageCache extends CacheableLoader {

	private ImageDecoder provider;

	@Override
	public final boolean put(Comparable url, CacheStore value) {
		// The cast requires each value to be an ImageCacheRef; any other CacheStore throws
		// ClassCastException before anything is stored.
		ImageCacheRef image = (ImageCacheRef) value;
		image.setCache(this);
		return super.put(url, value);
	}

	public ImageCache(Context context) {
		super(context, AppConfig.getInstance().getInt("image.cache.initialCapacity", 1), AppConfig
				.getInstance().getInt("image.cache.maxCapacity", 200));
	}

	@Override
	public final void initialize(Context context) {
		super.initialize(context);
		
		this.setDefaultTtl(AppConfig.getInstance().getLong(
			"image.cache.defaultTTL", 600000));
		
		// Both branches default to 5242880 bytes (5 × 1048576); they differ only in which config
		// key can override it.
		if (StorageUtils.isExternalStorageMounted()) {
			this.setMaxCapacityBytes(AppConfig.getInstance().getLong(
				"image.cache.maxSDCapacityBytes", 5242880));
		} else {
			this.setMaxCapacityBytes(AppConfig.getInstance().getLong(
				"image.cache.maxCapacityBytes", 5242880));
		}
		this.setReapCycle(AppConfig.getInstance().getLong(
				"image.cache.reapCycle", 60000));
	}

	public final ImageDecoder getProvider() {
		return this.provider;
	}

	public final void setProvider(ImageDecoder provider) {
		this.provider = provider;
	}
}
