/*
 * Base for user-database tables: gives subclasses column readers and thin insert, update, query,
 * delete and transaction wrappers over one SQLiteDatabase.
 */
package com.alravan.jy.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * @brief base class designed for user's message database
 */
public abstract class UserDbTable {

    /**
     * Fetched once, when the table object is built; if DatabaseManager later reopens the user
     * database, this instance keeps the handle it already has.
     */
    protected SQLiteDatabase db = DatabaseManager.getInstance().getUserDb();

    protected static long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

    protected static String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    protected static int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    protected final long insert(QueryParams queryParams, ContentValues values) {
        return db.insert(queryParams.table, null, values);
    }

    /**
     * Updates every row matching the selection; a null selection updates every row in the table.
     */
    protected final void update(QueryParams queryParams, ContentValues values) {
        db.update(queryParams.table, values, queryParams.selection, queryParams.selectionArgs);
    }

    protected final Cursor query(QueryParams params) {
        return db.query(params.table, null, params.selection, params.selectionArgs, null, null, params.orderBy, params.limit);
    }

    /**
     * A null selection deletes every row in the table.
     */
    public final void delete(QueryParams params) {
        db.delete(params.table, params.selection, params.selectionArgs);
    }

    /**
     * Begin, mark successful and end must run in that order, with end in a finally; ending without
     * marking rolls back.
     */
    public final void beginTransaction() {
        db.beginTransaction();
    }

    public final void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public final void endTransaction() {
        db.endTransaction();
    }

}
