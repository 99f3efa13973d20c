/*
 * Tests the SQLite stores directly, without any activity. Search history rows go through insert,
 * select, update, selectAll and delete by id. Download rows go the same way, keyed by url, and
 * InitDbState.init is checked to turn an unfinished download into a paused one while keeping its
 * progress. The last test reopens a database created at version 1, and its inserts into both
 * tables must still work.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.gamehelper.entity.Search;
import com.brivafen.android.libs.download.DownloadMothed;
import com.brivafen.android.libs.download.InitDbState;
import com.brivafen.android.libs.util.DButil.DatabaseHelper;
import com.brivafen.android.libs.util.DButil.DownloadDao;
import com.brivafen.android.libs.util.DButil.DownloadImpl;
import com.brivafen.android.libs.util.DButil.SearchDao;
import com.brivafen.android.libs.util.DButil.SearchImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17 (search history store) and the download store that job 9 and start-up rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void searchHistoryRowsAreStoredChangedAndDeleted() {
		SearchDao dao = SearchImpl.getSearchDao(app);
		// The 24-bit id taken from nanoTime makes it unlikely that this row's id matches a row
		// already in the store.
		int id = (int) (System.nanoTime() & 0xffffff);
		Search search = new Search();
		search.setSearchId(id);
		search.setSearchContent("新手");
		assertTrue(dao.insert(search) > 0);
		assertEquals("新手", dao.select(id).getSearchContent());
		search.setSearchContent("副本");
		assertEquals(1, dao.update(search));
		assertEquals("副本", dao.select(id).getSearchContent());
		boolean listed = false;
		for (Search s : dao.selectAll()) {
			// The |= keeps listed true once the matching row is seen, whatever rows follow.
			listed |= s.getSearchId() == id && "副本".equals(s.getSearchContent());
		}
		assertTrue(listed);
		// del and update both return the count of affected rows, 1 here. Afterwards select gives
		// null for the id.
		assertEquals(1, dao.del(search));
		assertNull(dao.select(id));
	}

	@Test
	public void downloadRowsByUrlAndStartUpPausesAnUnfinishedOne() {
		DownloadDao dao = DownloadImpl.getDownloadDao(app);
		Game game = new Game();
		game.setId(1);
		game.setName("屠龙传说");
		// The url carries nanoTime so each run makes its own row, since download rows are found by
		// url.
		game.setDownUrl("http://portal.example/files/tulong.apk?t=" + System.nanoTime());
		game.setPath("/sdcard/brivafen/tulong.apk");
		game.setState(DownloadMothed.downloading);
		game.setProgress(10);
		assertTrue(dao.insert(game) > 0);
		Game stored = dao.select(game.getDownUrl());
		assertEquals("屠龙传说", stored.getName());
		assertEquals(10, stored.getProgress());
		game.setProgress(40);
		assertEquals(1, dao.update(game));
		assertEquals(40, dao.select(game.getDownUrl()).getProgress());

		new InitDbState().init(app); // no download handler for the url: it was cut off
		stored = dao.select(game.getDownUrl());
		// Only the state changes: downloading becomes downloadpause and the progress stays at 40.
		assertEquals(DownloadMothed.downloadpause, stored.getState());
		assertEquals(40, stored.getProgress());
		assertEquals(1, dao.del(game));
		assertNull(dao.select(game.getDownUrl()));
	}

	@Test
	public void upgradeFromVersionOneKeepsBothTables() {
		// Creates helper-v1 at version 1 and closes it. Reopening it with the two-argument
		// constructor is what the test relies on to run the upgrade.
		new DatabaseHelper(app, "helper-v1", 1).getWritableDatabase().close();
		SQLiteDatabase db = new DatabaseHelper(app, "helper-v1").getWritableDatabase();
		// These inserts are the checks: execSQL throws if either table or its column does not
		// exist after the upgrade.
		db.execSQL("insert into download_game(url) values('http://portal.example/files/tulong.apk')");
		db.execSQL("insert into game_search(search_content) values('新手')");
		db.close();
	}
}
