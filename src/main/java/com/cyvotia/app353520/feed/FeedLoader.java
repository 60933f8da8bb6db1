package com.cyvotia.app353520.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.cache.ResultMessages;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.feed.components.FeedEntity;
import com.cyvotia.app353520.feed.parser.FeedParseResult;
import com.cyvotia.app353520.net.StringValue;
import com.cyvotia.app353520.error.ErrorReporter;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public final class FeedLoader {

	/**
	 * The single instance comes from the static field below. Static methods here work without it.
	 */
	public static final FeedLoader getInstance() {
		return instance;
	}

	public FeedLoader() {
	}

	//the current loader is cancelled when a new feed is requested.
	private com.cyvotia.app353520.feed.loader.FeedLoader currentLoader;

	/**
	 * Only one feed loader is live at a time. A new request cancels the old one before registering
	 * itself under its url.
	 */
	public com.cyvotia.app353520.feed.loader.FeedLoader loadFeed(BaseActivity host, String url, String sectionName, boolean doFetch) {

		LogComponent.getLogger().info("Loading feed [" + url + "]");

		TextView text = (TextView) host.findViewById(R.id.slider_text);
		text.setText("Loading...");

		View refresh = host.findViewById(R.id.slider_refresh);
		View progress = host.findViewById(R.id.slider_progress);
		progress.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);

		//cancel the running loader and clear the loaders registered for it.
		if (currentLoader!=null) {
			currentLoader.cancel();
			// The running load is cancelled before the new loader starts its own, so only the
			// new loader gets a result.
			SystemManager.getInstance().getFeedData().getFeedManager().clear();
		}

		//show the loading screen
		SystemManager.getInstance().getViewSwitcher().showView(R.id.loaderview);

		currentLoader = new com.cyvotia.app353520.feed.loader.FeedLoader(host, url, sectionName, R.id.feedview, 10001, 10006, doFetch);
		SystemManager.getInstance().getFeedData().getFeedManager().loadFeed(url, currentLoader);

		return currentLoader;
	}
	
	
	
	
	/**
	 * Unlike loadFeed, this leaves currentLoader running and does not touch the progress or
	 * refresh views.
	 */
	public static void loadAlbum(BaseActivity host, String albumUrl, String sectionName, boolean doFetch) {

		LogComponent.getLogger().info("Loading album [" + albumUrl + "]");

		TextView text = (TextView) host.findViewById(R.id.slider_text);
		text.setText("Loading...");
		//show the loading screen
		SystemManager.getInstance().getViewSwitcher().showView(R.id.loaderview);

	    com.cyvotia.app353520.feed.loader.FeedLoader albumLoader = new com.cyvotia.app353520.feed.loader.FeedLoader(host, albumUrl, sectionName, R.id.albumview, 10003, 10006, doFetch);
		SystemManager.getInstance().getFeedData().getFeedManager().loadFeed(albumUrl, albumLoader);

	}
	




	
	/**
	 * Downloads and stores the feed in a background task.
	 */
	public void fetchFeed(Context context, String url, ResultCallback cb) {
		new FeedLoadTask(this, context, cb).execute(url);
	}
	
	/**
	 * Syncs the given feed from a remote location to the database.
	 */
	public FeedParseResult downloadFeed(Context context, String url, ResultCallback cb) {
		return downloadAndStore(context, url, cb);
	}


	//1. download (and parse) the latest version of the feed
	//2. if the download succeeded
	//3. 		save the parsed feed in the db if it is not stored yet
	//4. 		sync the entries of the parsed feed to the stored feed
	//5. 		reload the stored feed's entries and update it
	//6. return the parse result holding the stored feed.
	static FeedParseResult downloadAndStore(Context context, String url, ResultCallback cb) {
		FeedParseResult pr = null;
		Feed feed = null;
		try {
			// The stored feed is looked up before downloading. A feed already in the database
			// keeps its row and id.
			feed = findFeedByUrl(url);

			StringValue sv = new StringValue(url);
			pr = (FeedParseResult) SystemManager.getInstance().getFeedData().getFeedParser().load(sv, cb);

			// Passes only when bit 0x01000000 is set and bit 0x10000000 is clear. For example,
			// 0x01000005 passes and 0x11000000 fails.
			if ((pr.getStatus()&0x11000000)==16777216) {
				if (cb!=null) {
					cb.onMessage("Saving...");
				}
				
				Feed parsed = pr.getFeed();
				
				if (parsed!=null) {
					// A parsed feed is inserted only when no row exists for this url. Otherwise
					// its entries are synced into the stored feed.
					if (feed==null) {
						feed = parsed;
						SystemManager.getInstance().getDatabase().getHelper().getDao(Feed.class).create(feed);
					}
					List entries = parsed.getEntries();
					FeedEntityStore feedEntityStore = new FeedEntityStore(context, feed);
					feedEntityStore.sync(entries, cb);
				}

				if (feed!=null) {
					// Entries are reread from the database, so they include earlier stored rows
					// and leave out status 1.
					feed.setEntries(queryEntries(feed));
					feed.setLastUpdated(new Date());
					feedDao().update(feed);
				}
				if (cb!=null) {
					cb.onCompleted(feed, pr.getStatus());
				}

			} else {
				if (cb!=null) {
					cb.onError(new Exception("Feed download failed with result [" + ResultMessages.getStatusMessage(pr.getStatus()) + "]"), pr.getStatus());
				}
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
			if (cb!=null) {
				cb.onError(e, 268439569);
			}
		}

		// pr is still null only when a SQL error came before the download returned. A fresh result
		// with a fixed status is returned then, so callers never get null.
		if (pr!=null) {
			pr.setFeed(feed);
		} else {
			pr = new FeedParseResult();
			pr.setStatus(268435457);
		}

		return pr;
	}


	private static final FeedLoader instance = new FeedLoader();




	public static Feed findFeedByUrl(String url) throws SQLException {
		Dao feeds = feedDao();
		QueryBuilder qb = feeds.queryBuilder();
		qb.where().eq("url", url);
		PreparedQuery prep = qb.prepare();
		Feed result = (Feed) feeds.queryForFirst(prep);
		return result;
	}

	public static Entity findEntityByUrl(String url) throws SQLException {
		Dao db = SystemManager.getInstance().getDatabase().getHelper().getDao(Entity.class);
		QueryBuilder qb = db.queryBuilder();
		qb.where().eq("url", url);
		PreparedQuery prep = qb.prepare();
		Entity result = (Entity) db.queryForFirst(prep);
		return result;
	}

	private static Dao feedDao() throws SQLException {
		return SystemManager.getInstance().getDatabase().getHelper().getDao(Feed.class);
	}

	public static List queryEntries(Feed feed) throws SQLException {
		OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getDatabase().getHelper();
		Dao entitysDao = helper.getDao(Entity.class);

		Dao feedEntityDao = helper.getDao(FeedEntity.class);
		QueryBuilder feSubQB = feedEntityDao.queryBuilder();
		feSubQB.selectColumns("entity_id");
		feSubQB.where().eq("feed_id", feed.getId());

		QueryBuilder sq = entitysDao.queryBuilder();
		// Entities whose url is linked to this feed, with status 1 left out, newest pubdate first.
		sq.where().in("url", feSubQB).and().ne("status", 1);
		sq.orderBy("pubdate", false);
		return entitysDao.query(sq.prepare());
	}




}
