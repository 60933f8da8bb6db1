/*
 * Builds the download chain used for feed data. An HttpDownloader and a UrlDownloader share one
 * size limit and are wrapped in a FallbackDownloader, which is started at once. The parser and the
 * FeedLoader repository are then created on top of it. Release stops the downloader.
 */
package com.cyvotia.app353520.component;

import android.content.Context;

import com.cyvotia.app353520.config.AppConfig;
import com.cyvotia.app353520.core.FeedLoader;
import com.cyvotia.app353520.download.Downloader;
import com.cyvotia.app353520.download.FallbackDownloader;
import com.cyvotia.app353520.download.HttpDownloader;
import com.cyvotia.app353520.download.UrlDownloader;
import com.cyvotia.app353520.feed.FeedRepository;
import com.cyvotia.app353520.feed.format.FeedFormat;
import com.cyvotia.app353520.feed.parser.ConfiguredFeedParser;

import java.io.IOException;

public final class FeedDataComponent extends BaseComponent {

	private ConfiguredFeedParser feedParser;
	private FeedRepository feedManager;
	private Downloader dataProvider;

	protected final boolean initialize(Context context) {
		HttpDownloader httpProvider = new HttpDownloader(context);
		UrlDownloader fileProvider = new UrlDownloader(context);

		// The default of 5242880 bytes is 5 x 1024 x 1024, that is 5 MiB, unless
		// "feed.provider.maxDataSizeBytes" is set.
		httpProvider.setMaxSize(AppConfig.getInstance().getLong("feed.provider.maxDataSizeBytes", 5242880L));

		// Copies the HTTP limit so both downloaders enforce the same maximum.
		fileProvider.setMaxSize(httpProvider.getMaxSize());
		dataProvider = new FallbackDownloader(httpProvider, fileProvider);
		dataProvider.start(context);

		feedParser = new ConfiguredFeedParser(new FeedFormat(), dataProvider);
		feedManager = new FeedLoader(context);

		return true;
	}
    public final FeedRepository getFeedManager() {
        return feedManager;
    }

    public final ConfiguredFeedParser getFeedParser() {
        return feedParser;
    }
    
    @Override
    protected final void release(Context ctx) throws IOException {
    	// The downloader is null unless start has run.
    	if (dataProvider!=null) {
    		dataProvider.stop(ctx);
    	}
        super.release(ctx);
    }
}
