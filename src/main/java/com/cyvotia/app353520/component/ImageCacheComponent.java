/*
 * Builds the image pipeline. Size-limited HTTP and URL downloaders sit in a FallbackDownloader, an
 * ImageDecoder reads through it, and an ImageCache uses that decoder as its provider. At start the
 * cache is filled from the "image.cache" disk store, and at release it is written back after the
 * downloader stops. Pause and resume are passed on to the cache.
 */
package com.cyvotia.app353520.component;

import android.content.Context;

import com.cyvotia.app353520.cache.store.AppFileStore;
import com.cyvotia.app353520.config.AppConfig;
import com.cyvotia.app353520.download.Downloader;
import com.cyvotia.app353520.download.FallbackDownloader;
import com.cyvotia.app353520.download.HttpDownloader;
import com.cyvotia.app353520.download.UrlDownloader;
import com.cyvotia.app353520.image.cache.ImageCache;
import com.cyvotia.app353520.image.cache.ImageFactory;
import com.cyvotia.app353520.image.loader.ImageDecoder;

import java.io.IOException;

public final class ImageCacheComponent extends BaseComponent {
    private Downloader dataProvider;
    private ImageDecoder imageLoader;
    private ImageCache imageCache;
    private AppFileStore diskStore;

    protected final boolean initialize(Context ctx) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        HttpDownloader httpProvider = new HttpDownloader(ctx);
        UrlDownloader fileProvider = new UrlDownloader(ctx);
        // Defaults to 5242880 bytes (5 MiB) unless "image.provider.maxDataSizeBytes" is set; the
        // URL downloader copies this limit.
        httpProvider.setMaxSize(AppConfig.getInstance().getLong("image.provider.maxDataSizeBytes", 5242880L));

        fileProvider.setMaxSize(httpProvider.getMaxSize());
        this.dataProvider = new FallbackDownloader(httpProvider, fileProvider);
        this.dataProvider.start(ctx);
        this.imageLoader = new ImageDecoder(this.dataProvider);

        imageCache = new ImageCache(ctx);
        // Provider, factory and attempt limit are all set before imageCache.initialize runs.
        imageCache.setProvider(this.imageLoader);
        imageCache.setFactory(new ImageFactory(this.imageCache));
        // Allows 5 attempts unless "image.cache.maxAttempts" is set.
        imageCache.setMaxAttempts(AppConfig.getInstance().getInt("image.cache.maxAttempts", 5));
        imageCache.initialize(ctx);
        this.diskStore = new AppFileStore("image.cache");
        // Loads stored entries only after the cache is initialized.
        diskStore.load(ctx, this.imageCache);

        return true;
    }

    protected final void release(Context ctx) throws IOException {
        this.dataProvider.stop(ctx);
        // Saves the current cache contents so the next start can reload them.
        this.diskStore.save(ctx, imageCache);
        super.release(ctx);
    }

    public final void onPause(Context ctx) {
        // The cache is null until start has run, so pause and resume do nothing before then.
        if (imageCache != null) {
            imageCache.pause();
        }

        super.onPause(ctx);
    }

    public final void onResume(Context ctx) {
        if (imageCache != null) {
            imageCache.resume();
        }

        super.onResume(ctx);
    }

    public final ImageCache getImageCache() {
        return this.imageCache;
    }
}
