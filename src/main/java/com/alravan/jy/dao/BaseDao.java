package com.alravan.jy.dao;

/**
 * 
 * @param <T> object you wanna save or get from database via the dao
 * @param <QueryParam> query params , include query table name ,  selection, selectionArgs, orderBy
 * @param <DeleteParam> delete params, include delete table name , whereClause, whereArgs
 */
public interface BaseDao<T,QueryParam,DeleteParam>{

	/**
	 * Implementations may leave this empty; the region DAOs do nothing here.
	 */
	public long[] insert(T... t);

	public void update(T... t);
	
}
