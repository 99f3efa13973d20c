/*
 * Persists Game download records in the download_game table through one lazily built instance.
 * Each public method first calls getOpenDB to reopen the static connection if it was closed. It
 * then runs one insert, update, delete or query and closes the connection again, so the next call
 * always reopens it. Rows are matched on the url column. getContentValues and both read loops must
 * use the same column names that Sql creates.
 */
package com.brivafen.android.libs.util.DButil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivafen.android.gamehelper.entity.Game;

import java.util.ArrayList;
import java.util.List;

public class DownloadImpl implements DownloadDao{

	private String table = "download_game";
	private static SQLiteDatabase db;
	private static Context mContext;
	/**
	 * This is set on the first getDownloadDao call, and later calls ignore the Context they pass.
	 */
	private static DownloadImpl downloadImpl = null;//单例模式

	private DownloadImpl(Context context) {
		if (mContext == null) {
			mContext = context;
		}
		if (db == null) {
			// DatabaseHelper.open returns its static connection when it is still open, so this may
			// be the same object SearchImpl holds.
			db = new DatabaseHelper(mContext).open();
		}
	}

	public static DownloadDao getDownloadDao(Context mContext) {
		if (downloadImpl == null) {
			downloadImpl = new DownloadImpl(mContext);
		}
		return downloadImpl;
	}


	@Override
	public long insert(Game dm) {
		getOpenDB();
		ContentValues values = getContentValues(dm);
		// Returns the new row id, or -1 if the insert fails. Nothing stops two rows from sharing a
		// url.
		long num = db.insert(table, null, values);
		db.close();
		return num;
	}

	@Override
	public long update(Game dm) {
		getOpenDB();
		ContentValues values = getContentValues(dm);
		// Every row whose url equals the Game's download URL is changed, and the count is returned
		// (0 when none match).
		Integer num = db.update(table, values, " url = ?",
				new String[] { dm.getDownUrl() });
		db.close();
		return num;
	}

	@Override
	public long del(Game dm) {
		getOpenDB();
		int num = db.delete(table, " url = ?",
				new String[] { dm.getDownUrl() });
		db.close();
		return num;
	}

	@Override
	public Game select(String url) {
		getOpenDB();
		Game dm = null;
		try {
			Cursor cursor = db.query(table, null, "url = ?", //查询条件
					new String[] { url }, //where语句参数
					null, null, null, null);
			// Only the first matching row is read. When there is no match, or the query throws,
			// the method returns null.
			if (cursor.moveToNext()) {
				dm = new Game();
				dm.setId(cursor.getInt(cursor.getColumnIndex("game_id")));
				dm.setState(cursor.getInt(cursor.getColumnIndex("state")));
				dm.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
				dm.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				dm.setName(cursor.getString(cursor.getColumnIndex("name")));
				dm.setDownUrl(cursor.getString(cursor.getColumnIndex("url")));
				dm.setPath(cursor.getString(cursor.getColumnIndex("path")));
				dm.setVersion(cursor.getString(cursor.getColumnIndex("version")));
				dm.setAppPackage(cursor.getString(cursor.getColumnIndex("appPackage")));
				dm.setVersionCode(cursor.getInt(cursor.getColumnIndex("versionCode")));
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dm;
	}


	private ContentValues getContentValues(Game dm) {
		ContentValues values = new ContentValues();
		// The Game id goes into game_id, while the _id key is left to SQLite autoincrement.
		values.put("game_id", dm.getId());
		values.put("icon", dm.getIcon());
		values.put("name", dm.getName());
		values.put("path", dm.getPath());
		values.put("url", dm.getDownUrl());
		values.put("progress", dm.getProgress());
		values.put("state", dm.getState());
		values.put("version", dm.getVersion());
		values.put("versionCode", dm.getVersionCode());
		values.put("appPackage", dm.getAppPackage());
		return values;
	}

	private void getOpenDB(){
		// The constructor is the only way to get an instance and it sets db, so db is never null
		// here.
		if (!db.isOpen()) { // 打开新的
			db = new DatabaseHelper(mContext).open();
		}
	}

	@Override
	public List<Game> selectAll() {
		getOpenDB();
		List<Game> list = new ArrayList<Game>();

		// Unlike in select, an exception here is not caught and reaches the caller.
		Cursor cursor = db.query(table, null, null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			Game dm = new Game();
			dm.setId(cursor.getInt(cursor.getColumnIndex("game_id")));
			dm.setState(cursor.getInt(cursor.getColumnIndex("state")));
			dm.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
			dm.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			dm.setName(cursor.getString(cursor.getColumnIndex("name")));
			dm.setDownUrl(cursor.getString(cursor.getColumnIndex("url")));
			dm.setPath(cursor.getString(cursor.getColumnIndex("path")));
			dm.setVersion(cursor.getString(cursor.getColumnIndex("version")));
			dm.setAppPackage(cursor.getString(cursor.getColumnIndex("appPackage")));
			dm.setVersionCode(cursor.getInt(cursor.getColumnIndex("versionCode")));
			list.add(dm);
		}
		cursor.close();
		db.close();

		return list;
	}

}
