/*
 * Base for city-database tables: it holds the handle from DatabaseManager and gives subclasses
 * column readers, insert, query and transaction calls.
 */
package com.alravan.jy.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CityDbTable {
	
	/**
	 * Taken once per instance; the first table created opens city.db, which runs its schema if the
	 * file is new.
	 */
	private SQLiteDatabase db = DatabaseManager.getInstance().getCityDb();
	
	protected static String getString(Cursor cursor,String columnName){
		return cursor.getString(cursor.getColumnIndex(columnName));
	}
	
	protected static int getInt(Cursor cursor,String columnName){
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}
	
    protected final long insert(QueryParams queryParams, ContentValues values) {
        return db.insert(queryParams.table, null, values);
    }
    
    protected final Cursor query(QueryParams params) 
    {
    		// Passing null columns selects every column; a null params.limit adds no LIMIT clause.
    		return db.query(params.table, null, params.selection, params.selectionArgs, null, null, params.orderBy, params.limit);
    }
    
    public final void beginTransaction() {
        db.beginTransaction();
    }

    public final void endTransaction() {
        db.endTransaction();
    }
    
    public final void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }
}
