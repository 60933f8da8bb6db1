/*
 * Tests the feed storage and parsing code directly against Robolectric's SQLite, with no
 * activities involved. setUp releases the shared DbHelperHolder so each test builds its database
 * helper afresh. The first test syncs lists of entries into one stored feed and then purges old
 * ones. Another builds an XML statement script in memory and runs it on an in-memory database.
 * Another opens DbOpenHelper first at version 1 and then at version 2. The last parses RSS and
 * Atom fixtures read from stubs/server.
 */
package com.cyvotia.app353520.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app353520.AppTestSupport;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.core.DbHelperHolder;
import com.cyvotia.app353520.core.DbOpenHelper;
import com.cyvotia.app353520.core.FeedCounts;
import com.cyvotia.app353520.database.SqliteStatementSource;
import com.cyvotia.app353520.database.StatementParser;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.feed.format.FeedFormat;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

/** J8's rules: feed store sync and purge, the schema scripts, RSS and Atom parsing. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = AppTestSupport.device();
		// Drops any helper held from an earlier test, so getHelper builds one for this context.
		DbHelperHolder.getInstance().release();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	/**
	 * Only the URL is set on each entity, and it is what these syncs tell entries apart by.
	 */
	private static List<Entity> entities(String... names) {
		List<Entity> list = new ArrayList<>();
		for (String name : names) {
			list.add(new Entity());
			list.get(list.size() - 1).setUrl(name);
		}
		return list;
	}

	/**
	 * Counts the rows the query returns, not a COUNT(*) value, through the ORM's DAO on the shared
	 * helper.
	 */
	private int count(String sql) throws Exception {
		return DbHelperHolder.getInstance().getHelper(context).getDao(Entity.class).queryRaw(sql).getResults().size();
	}

	@Test
	public void syncInsertsNewEntriesMarksVanishedOnesAndPurgePassesMaxEntries() throws Exception {
		// the app's database, opened as the start opens it, with one stored feed
		SystemManager.getInstance().getLogger().start(context);
		SystemManager.getInstance().getConfig().start(context);
		SystemManager.getInstance().getDatabase().start(context);
		Feed feed = new Feed();
		// The feed needs a stored row so that synced entries can be linked to it.
		DbHelperHolder.getInstance().getHelper(context).getDao(Feed.class).create(feed);
		FeedEntityStore store = new FeedEntityStore(context, feed);
		List<String> progress = new ArrayList<>();
		// The first sync inserts all three entries. The progress callback receives messages, and
		// the third one reads 100 % once the three items are done.
		FeedCounts first = store.sync(entities("a", "b", "c"), progress::add);
		assertEquals(List.of(3, 3, 0), List.of(first.processed, first.inserted, first.deleted));
		assertEquals("Updating...100%", progress.get(2));
		// a left the feed, d is new: 3 items and 1 vanished entry are processed
		FeedCounts second = store.sync(entities("b", "c", "d"), null);
		assertEquals(List.of(4, 1, 1), List.of(second.processed, second.inserted, second.deleted));
		// status=1 marks the vanished entry a, which stays in the table.
		assertEquals(1, count("SELECT url FROM Entity WHERE status=1"));
		// Reloading from the database gives b, c and d. The vanished a is not among them.
		feed.setEntries(com.cyvotia.app353520.feed.FeedLoader.queryEntries(feed));
		assertEquals(3, feed.getEntries().size());
		assertNull(feed.findByUrl("a"));

		// Only d remains, so b and c vanish too, leaving three vanished entries: a, b and c.
		store.sync(entities("d"), null);
		EntityPurger purger = new EntityPurger(context);
		// 3 entries have left: a purge keeping 3 leaves them, one keeping 2 deletes one and its link
		assertEquals(0, purger.purgeOldEntries(3));
		// Deleting one vanished entry takes its FeedEntity link as well: vanished rows go from 3
		// to 2 and links from 4 to 3.
		assertEquals(1, purger.purgeOldEntries(2));
		assertEquals(2, count("SELECT url FROM Entity WHERE status=1"));
		assertEquals(3, count("SELECT id FROM FeedEntity"));
		assertEquals(1, com.cyvotia.app353520.feed.FeedLoader.queryEntries(feed).size());
	}

	@Test
	public void scriptsRunWhenTheirDependencyHolds() throws Exception {
		// Worked cases: after fill, rows sees COUNT(*) = 1, so greaterthanequal 1 holds and B is
		// created. small reads 5, and 5 < 5 fails, so B2 is absent. noZ finds no column z,
		// matching false, so z is added. wrong pairs a bool with greaterthan, so C is skipped. The
		// malformed bad statement does not stop f, which follows it.
		String[][] script = { // id, attributes, SQL
			{ "noA", "mode='select' dependent='true' type='bool' condition='exists' result='false'", "SELECT name FROM sqlite_master WHERE name='A'" },
			{ "a", "mode='update' depends='noA'", "CREATE TABLE A (x)" },
			{ "a2", "mode='update' depends='noA'", "CREATE TABLE A2 (x)" },
			{ "fill", "mode='insert'", "INSERT INTO A VALUES (5)" },
			{ "rows", "mode='select' dependent='true' type='integer' condition='greaterthanequal' result='1'", "SELECT COUNT(*) FROM A" },
			{ "b", "mode='update' depends='rows'", "CREATE TABLE B (y)" },
			{ "small", "mode='select' dependent='true' type='integer' condition='lessthan' result='5'", "SELECT x FROM A" },
			{ "b2", "mode='update' depends='small'", "CREATE TABLE B2 (y)" },
			{ "noZ", "mode='select' dependent='true' type='bool' condition='column_exists' column_name='z' result='false'", "SELECT * FROM A" },
			{ "z", "mode='update' depends='noZ'", "ALTER TABLE A ADD COLUMN z" },
			{ "wrong", "mode='select' dependent='true' type='bool' condition='greaterthan' result='true'", "SELECT 1" },
			{ "c", "mode='update' depends='wrong'", "CREATE TABLE C (w)" },
			{ "e", "mode='update' depends='missing'", "CREATE TABLE E (v)" },
			{ "oddType", "mode='select' dependent='true' type='text' condition='exists' result='true'", "SELECT 1" },
			{ "g", "mode='update' depends='oddType'", "CREATE TABLE G (t)" },
			{ "oddCond", "mode='select' dependent='true' type='bool' condition='like' result='true'", "SELECT 1" },
			{ "h", "mode='update' depends='oddCond'", "CREATE TABLE H (t)" },
			{ "oddMode", "mode='query' dependent='true' type='integer' condition='equal' result='1'", "SELECT 1" },
			{ "i", "mode='update' depends='oddMode'", "CREATE TABLE I (t)" },
			{ "bad", "mode='update'", "CREATE NOTHING" },
			{ "f", "mode='update'", "CREATE TABLE F (u)" } };
		StringBuilder xml = new StringBuilder("<statements>");
		// Attributes are single-quoted and the SQL is element text, so the SQL placed here must
		// contain no markup characters.
		for (String[] st : script) xml.append("<statement id='" + st[0] + "' " + st[1] + ">" + st[2] + "</statement>");
		// A null path gives an in-memory database that exists only for this test.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		InputStream in = new ByteArrayInputStream(xml.append("</statements>").toString().getBytes(StandardCharsets.UTF_8));
		// a, fill, b, z, e, i (an unknown mode selects) and f run; an unknown type or condition skips
		// its statement; dependent statements never run on their own
		assertEquals(7, new SqliteStatementSource(db, null).executeScripts(StatementParser.parse(in).getStatements()));
		List<String> tables = new ArrayList<>();
		// GLOB '[A-Z]*' keeps only names starting with an uppercase letter, leaving out SQLite's
		// and Android's lowercase internal tables.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name GLOB '[A-Z]*' ORDER BY name", null);
		while (c.moveToNext()) tables.add(c.getString(0));
		assertEquals(List.of("A", "B", "E", "F", "I"), tables);
		assertTrue(db.rawQuery("SELECT z FROM A", null).moveToFirst());
	}

	@Test
	public void upgradeCreatesOnlyTheMissingTables() throws Exception {
		// Version 1 creates the schema. A kept row is added, then FeedEntity is dropped so the
		// upgrade has a missing table to create.
		DbOpenHelper v1 = new DbOpenHelper(context, "up.db", 1);
		v1.getWritableDatabase().execSQL("INSERT INTO Feed (url) VALUES ('kept')");
		v1.getWritableDatabase().execSQL("DROP TABLE FeedEntity");
		v1.close();
		SQLiteDatabase db = new DbOpenHelper(context, "up.db", 2).getWritableDatabase();
		// rawQuery fails on a missing table, so reaching this check shows the upgrade recreated
		// FeedEntity.
		assertTrue(db.rawQuery("SELECT id FROM FeedEntity", null) != null);
		Cursor c = db.rawQuery("SELECT url FROM Feed", null);
		assertTrue(c.moveToFirst());
		// The Feed row survived, so the upgrade left the existing table in place.
		assertEquals("kept", c.getString(0));
	}

	@Test
	public void rssAndAtomBecomeFeedsWithEntries() throws Exception {
		String media = AppTestSupport.HOST + "/media/", images = AppTestSupport.HOST + "/images/";
		// The fixture paths are resolved against the test's working directory.
		List<?> rss = new FeedFormat().parse("u", new FileInputStream("stubs/server/data/feeds/news.xml")).getEntries();
		assertEquals(6, rss.size());
		Entity first = (Entity) rss.get(0), market = (Entity) rss.get(4);
		assertEquals(AppTestSupport.HOST + "/news/river-park.html", first.getUrl());
		assertEquals("anna.berg@example.com (Anna Berg)", first.getAuthorName());
		assertEquals(1765789200000L, first.getPubdate().getTime()); // 2025-12-15 09:00 UTC
		assertTrue(first.getContent().startsWith("<p>The council voted <b>7 to 2</b>"));
		assertEquals(images + "green_thumb.png", first.getThumbnailUrl());
		assertEquals(media + "briefing.wav", ((Entity) rss.get(1)).getPlayableAudioUrl());
		assertEquals(media + "harbour.mp4", ((Entity) rss.get(2)).getPlayableVideoUrl());
		assertEquals(images + "orange.png", ((Entity) rss.get(3)).getImageUrl());
		// Latitude and longitude are joined with a space so one assertion checks both.
		assertEquals("52.5200 13.4050", market.getGeoPointLat() + " " + market.getGeoPointLong());
		assertNull(market.getPlayableAudioUrl());

		List<?> atom = new FeedFormat().parse("u", new FileInputStream("stubs/server/data/feeds/atom.xml")).getEntries();
		assertEquals(3, atom.size());
		Entity regatta = (Entity) atom.get(0), track = (Entity) atom.get(2);
		assertEquals(AppTestSupport.HOST + "/sports/regatta.html", regatta.getUrl());
		assertEquals("Mia Jensen", regatta.getAuthorName());
		assertEquals("The eight took first place by two lengths.", regatta.getSummary());
		assertEquals("<p>The eight took first place by <b>two lengths</b>.</p>", regatta.getContent());
		assertEquals(1765785600000L, regatta.getPubdate().getTime());
		assertEquals(images + "yellow.png", regatta.getImageUrl());
		assertEquals(media + "briefing.wav", ((Entity) atom.get(1)).getPlayableAudioUrl());
		assertEquals("51.5072 -0.1276", track.getGeoPointLat() + " " + track.getGeoPointLong());

		// a document that is not a feed, well-formed or not, fails to parse
		assertThrows(SAXException.class, () -> new FeedFormat().parse("u", new ByteArrayInputStream("<html/>".getBytes())));
		// An unterminated document fails just as a well-formed non-feed does.
		assertThrows(SAXException.class, () -> new FeedFormat().parse("u", new ByteArrayInputStream("<rss><channel>".getBytes())));
	}
}
