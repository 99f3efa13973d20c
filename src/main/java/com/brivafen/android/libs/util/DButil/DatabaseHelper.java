/*
 * Keeps one writable SQLite connection in a static field, so every helper instance hands out the
 * same object while it stays open. The constructors all chain to the four-argument one, and the
 * platform calls onCreate or onUpgrade from inside getWritableDatabase.
 */
package com.brivafen.android.libs.util.DButil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the shared "helper" database; schema comes from Sql and SqlSearch, version defaults to
 * DATABASE_VERSION.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DBNAME = "helper";
	public final static int DATABASE_VERSION = 2;
	/**
	 * This field is shared by all instances, so closing it anywhere makes the next open() fetch a
	 * new connection.
	 */
	public static SQLiteDatabase db;

	public DatabaseHelper(Context context) {		
		this(context,DBNAME);
	}

	public DatabaseHelper(Context context, String name) {
		this(context, name, DATABASE_VERSION);
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	
	public SQLiteDatabase open() {
		// check for open database
		if (db == null || !db.isOpen()) { // open a new one
			// On first use this creates the file and runs onCreate. It runs onUpgrade when the
			// stored version differs from the constructor's.
			db = getWritableDatabase();
		}
		return db;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Sql sql = new Sql();
		sql.createAllTables(db);
		new SqlSearch().createAllTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped and rebuilt, so an upgrade from version 1 to 2 loses every
		// stored row.
		Sql sql = new Sql();
		sql.dropAllTables(db);
		new SqlSearch().dropAllTables(db);
		onCreate(db);
	}
}
