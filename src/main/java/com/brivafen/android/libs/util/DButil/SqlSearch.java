package com.brivafen.android.libs.util.DButil;

import android.database.sqlite.SQLiteDatabase;

public class SqlSearch {
	/**
	 * Run from DatabaseHelper.onCreate beside Sql; the columns are the ones SearchImpl reads and
	 * writes.
	 */
	private String create_search = "create table if not exists game_search("
			+ "_id integer primary key  autoincrement," +

			"search_id                      integer," +
			"search_content                 text)"
			;

	private String drop_search = "drop table if exists game_search";

	public void createAllTables(SQLiteDatabase db) {

		// 创建game_search表
		db.execSQL(create_search);

	}

	public void dropAllTables(SQLiteDatabase db) {
		
		db.execSQL(drop_search);
	}
}
