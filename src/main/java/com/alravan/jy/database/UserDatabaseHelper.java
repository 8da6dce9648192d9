/*
 * Opens the signed-in account's own database at schema version 1. On first creation, it builds the
 * database from the SQL statements in the schema raw resource inside one transaction.
 */
package com.alravan.jy.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @brief {@link SQLiteOpenHelper} for creating the app user's database
 */
public final class UserDatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    /**
     * The file name is "Alravan_jy_", then the account jid after AppUtils.stripAtSuffix, then
     * ".db", so each account gets a separate database; the jid is read when the helper is
     * constructed.
     */
    public UserDatabaseHelper(Context context) {
        super(context, "Alravan_jy_" + AppUtils.stripAtSuffix(App.getInstance().getAccountInfo().jid)
                + ".db", null, 1);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(R.raw.schema);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            StringBuilder query = new StringBuilder();
            db.beginTransaction();
            // Statements are split the same way as for the city database: trimmed non-empty lines
            // are joined with spaces, tabs become spaces, and a statement runs once the joined
            // text ends with ";".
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
            // Any failure becomes SQLException, and because the transaction was never marked
            // successful, endTransaction undoes the statements already executed.
            throw new SQLException("create database failed...");
        } finally {
            AppUtils.closeStreams(is, null, true, false);
            db.endTransaction();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
