/*
 * Declares insert, update, delete and lookup of Search records, with single lookups made by
 * integer id.
 */
package com.brivafen.android.libs.util.DButil;

import com.brivafen.android.gamehelper.entity.Search;

import java.util.List;

public interface SearchDao {
	public long insert(Search entity);
	
	public long update(Search entity);
	
	public long del(Search entity);
	
	public Search select(int search_id);
	
	public List<Search> selectAll();
}
