package com.brivafen.android.libs.util.DButil;

import android.database.sqlite.SQLiteDatabase;

public class SqlSearch {
	/**
	 * Not invoked by DatabaseHelper, so game_search exists only if something else runs
	 * createAllTables.
	 */
	private String create_search = "create table if not exists game_search("
			+ "_id integer primary key  autoincrement," +

			"content                        text)"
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
