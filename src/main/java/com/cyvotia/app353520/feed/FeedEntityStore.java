/*
 * Keeps a feed's entities in the ORMLite SQLite database and gives FeedSync its four storage
 * operations: listing stored entity URLs, finding which of the given entities already exist, and
 * inserting or updating a batch. FeedLoader creates one store per feed and calls the inherited
 * sync with the parsed entries. Both query methods return URL sets and close their raw results in
 * a finally block. Writes run inside a transaction, and each SQLException is reported rather than
 * thrown.
 */
package com.cyvotia.app353520.feed;

import android.content.Context;

import com.cyvotia.app353520.core.DbHelperHolder;
import com.cyvotia.app353520.core.FeedSync;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.feed.components.FeedEntity;
import com.cyvotia.app353520.error.ErrorReporter;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.TreeSet;

public final class FeedEntityStore extends FeedSync  {

	private static final String[] NO_ARGS = new String[0];

	private TransactionManager transactions;
	private OrmLiteSqliteOpenHelper helper;
	Dao entityDao, feedEntityDao;
	Feed feed;
	
	public FeedEntityStore(Context context, Feed feed) throws SQLException {
		// Both DAOs and the transaction manager come from the same shared helper, so batch writes
		// run against the same database the queries read.
		helper = DbHelperHolder.getInstance().getHelper(context);
		entityDao = helper.getDao(Entity.class);
		feedEntityDao = helper.getDao(FeedEntity.class);
		this.feed = feed;
		transactions = new TransactionManager(helper.getConnectionSource());
	}
	
	@Override
	public Collection getStoredItems() {
		GenericRawResults<String[]> raw = null;
		TreeSet urls = null;
		// If the query throws before the set is created, the method returns null instead of an
		// empty set.
		try {
			//only the entities attached to this feed are selected
			raw = entityDao.queryRaw("SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?", String.valueOf(feed.getId()));
			urls = new TreeSet<String>();
			for (String[] row : raw.getResults()) {
				urls.add(row[0]);
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
		} finally {
			if (raw!=null) {
				try {
					raw.close();
				} catch (SQLException e) {
					ErrorReporter.report(e);
				}
			}
		}
		return urls;
	}

	
	@Override
	public Collection getMatchingItems(Collection entities) {
		GenericRawResults<String[]> raw = null;
		TreeSet urls = null;
		// Null or empty input skips the query, and null is returned.
		if (entities!=null && entities.size()>0) {
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("SELECT E.url FROM Entity E WHERE E.url IN (");
				int idx = 0;
				// The URLs are written straight into the IN list; for example, URLs a and it's
				// become ('a','it''s'). A null URL becomes the literal 'null'.
				for (Entity e : (Collection<Entity>) entities) {
					if (idx>0) {
						sb.append(",");
					}
					//quotes inside the url are doubled so they stay inside the literal
					sb.append("'").append(String.valueOf(e.getUrl()).replace("'", "''")).append("'");
					idx++;
				}
				sb.append(")");
				// NO_ARGS is passed because the statement has no placeholders.
				raw = entityDao.queryRaw(sb.toString(), NO_ARGS);
				urls = new TreeSet<String>();
				for (String[] row : raw.getResults()) {
					urls.add(row[0]);
				}
			} catch (SQLException e) {
				ErrorReporter.report(e);
			} finally {
				if (raw!=null) {
					try {
						raw.close();
					} catch (SQLException e) {
						ErrorReporter.report(e);
					}
				}
			}
		}
		return urls;
	}

	@Override
	public int insertItems(Collection entities) {
		int resultCount = 0;
		if (entities!=null) {
			try {
				// The whole batch runs in one transaction, so a failure rolls back every row and
				// the method returns 0.
				resultCount = transactions.callInTransaction(new EntityInserter(this, entities));
			} catch (SQLException e) {
				ErrorReporter.report(e);
			}
		}
		return resultCount;
	}

	
	@Override
	public int updateItems(Collection entities) {
		int resultCount = 0;
		if (entities!=null) {
			try {
				// The count is whatever the updater returns; it stays 0 for null input or a failed
				// transaction.
				resultCount = transactions.callInTransaction(new EntityStatusUpdater(this, entities));
			} catch (SQLException e) {
				ErrorReporter.report(e);
			}
		}
		return resultCount;
	}

}
