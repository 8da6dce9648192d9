/*
 * Table, where clause, bound arguments, order and limit for one SQLite call.
 */
package com.alravan.jy.database;

public final class QueryParams {
	
	public String table;
	public String selection;
	public String[] selectionArgs;
	public String orderBy;
    public String limit;

}
