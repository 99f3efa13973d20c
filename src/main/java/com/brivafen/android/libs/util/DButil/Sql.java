/*
 * Holds the download_game schema used by DatabaseHelper. The create statement runs only if the
 * table is absent and the drop only if it is present, so either may run twice without error. These
 * column names must match the ones DownloadImpl reads and writes.
 */
package com.brivafen.android.libs.util.DButil;

import android.database.sqlite.SQLiteDatabase;

public class Sql {
	/**
	 * _id is the autoincrement key, and game_id holds the Game's own id without a uniqueness rule.
	 */
	private String create_download = "create table if not exists download_game("
			+ "_id integer primary key  autoincrement," +

			"game_id                  integer," +
			"url                        text," +
			"progress                   integer," +
			"path                       text," +
			"state                      integer," +
			"name                       text," +
			"speed                      integer," +
			"icon                       text," + 
			"version                    text," + 
			"appPackage                 text," + 
			"versionCode                integer," +
			"search                     text)"
			;

	private String drop_download = "drop table if exists download_game";

	public void createAllTables(SQLiteDatabase db) {

		// 创建download_game表
		db.execSQL(create_download);

	}

	public void dropAllTables(SQLiteDatabase db) {
		
		db.execSQL(drop_download);
	}
}
