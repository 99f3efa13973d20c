/*
 * Stores Search entries in the game_search table through one lazily built instance. Each public
 * method reopens the static connection through getOpenDB if it was closed, runs one statement or
 * query, and closes the connection again. Rows are matched on search_id, which is bound as a
 * string, so id 7 becomes "7".
 */
package com.brivafen.android.libs.util.DButil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivafen.android.gamehelper.entity.Search;

import java.util.ArrayList;
import java.util.List;

public class SearchImpl implements SearchDao{
	private String table = "game_search";
	private static SQLiteDatabase db;
	private static Context mContext;
	/**
	 * This is created on the first getSearchDao call, and later Contexts are ignored.
	 */
	private static SearchImpl searchImpl = null;//单例模式
	
	private SearchImpl(Context context) {
		if (mContext == null) {
			mContext = context;
		}
		if (db == null) {
			db = new DatabaseHelper(mContext).open();
		}
	}
	
	public static SearchDao getSearchDao(Context mContext) {
		if (searchImpl == null) {
			searchImpl = new SearchImpl(mContext);
		}
		return searchImpl;
	}
	
	
	@Override
	public long insert(Search search) {
		getOpenDB();
		ContentValues values = getContentValues(search);
		// Returns the new row id, or -1 on failure. Duplicate search_id values are not rejected.
		long num = db.insert(table, null, values);
		db.close();
		return num;
	}

	@Override
	public long update(Search search) {
		getOpenDB();
		ContentValues values = getContentValues(search);
		// Every row with this search_id is changed, and the count is returned (0 when none match).
		Integer num = db.update(table, values, " search_id = ?",
				new String[] { String.valueOf(search.getSearchId()) });
		db.close();
		return num;
	}

	@Override
	public long del(Search search) {
		getOpenDB();
		int num = db.delete(table, " search_id = ?",
				new String[] { String.valueOf(search.getSearchId()) });
		db.close();
		return num;
	}

	@Override
	public Search select(int search_id) {
		getOpenDB();
		Search search = null;
		try {
			Cursor cursor = db.query(table, null, "search_id = ?", //查询条件
					new String[] { String.valueOf(search_id) }, //where语句参数
					null, null, null, null);
			// Only the first match is read. With no match, or on an exception, the method returns
			// null.
			if (cursor.moveToNext()) {
				search = new Search();
				search.setSearchId(cursor.getInt(cursor.getColumnIndex("search_id")));
				search.setSearchContent(cursor.getString(cursor.getColumnIndex("search_content")));
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return search;
	}

	private ContentValues getContentValues(Search search) {
		ContentValues values = new ContentValues();
		values.put("search_id", search.getSearchId());
		values.put("search_content", search.getSearchContent());
		
		return values;
	}

	private void getOpenDB(){
		if (!db.isOpen()) { // 打开新的
			db = new DatabaseHelper(mContext).open();
		}
	}
	@Override
	public List<Search> selectAll() {
		getOpenDB();
		List<Search> list = new ArrayList<Search>();

		// Exceptions are not caught here.
		Cursor cursor = db.query(table, null, null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			Search search = new Search();
			search.setSearchId(cursor.getInt(cursor.getColumnIndex("search_id")));
			search.setSearchContent(cursor.getString(cursor.getColumnIndex("search_content")));
			list.add(search);
		}
		cursor.close();
		db.close();
		return list;
	}

}
