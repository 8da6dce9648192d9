/*
 * Opens city.db at schema version 1. When the file is first created, it builds the database by
 * running the SQL statements from the cityschema raw resource inside one transaction.
 */
package com.alravan.jy.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alravan.jy.R;
import com.alravan.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class CityDatabaseHelper extends SQLiteOpenHelper{

	/**
	 * Kept for onCreate, which needs it to reach the raw resource.
	 */
	private Context context;
	
	public CityDatabaseHelper(Context context) {
		super(context, "city.db", null, 1);
		this.context = context;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(R.raw.cityschema);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			StringBuilder query = new StringBuilder();
			db.beginTransaction();
			// Trimmed non-empty lines are joined with single spaces, and the joined text runs once
			// it ends with ";". So "CREATE TABLE t (" followed by "a INT);" runs as " CREATE TABLE
			// t ( a INT);". A ";" in the middle of a line does not split statements.
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() != 0) {
					query.append(" ").append(line);
				}
				if (query.toString().endsWith(";")) {
					db.execSQL(query.toString().replaceAll("\t", " "));
					query.setLength(0);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Any read or SQL error comes out as SQLException; setTransactionSuccessful was not
			// reached, so endTransaction in finally rolls back the statements already run.
			throw new SQLException("create database failed...");
		}finally{
			AppUtils.closeStreams(is, null, true, false);
			db.endTransaction();
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
