/*
 * Declares insert, update, delete and lookup of Game records, with single lookups made by URL
 * string.
 */
package com.brivafen.android.libs.util.DButil;

import com.brivafen.android.gamehelper.entity.Game;

import java.util.List;

public interface DownloadDao {
	public long insert(Game entity);

	public long update(Game entity);

	public long del(Game entity);

	public Game select(String url);

	public List<Game> selectAll();
}
