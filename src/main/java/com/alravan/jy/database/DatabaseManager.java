/*
 * Process-wide holder of two SQLite handles: a per-account user database and a shared city
 * database. Each is opened on first request and reused while its ready flag is set.
 */
package com.alravan.jy.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alravan.jy.App;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DatabaseManager {
	
	/**
	 * Created lazily, under the class lock, by getInstance.
	 */
	private static DatabaseManager instance;
    private SQLiteDatabase userDb;
    private SQLiteDatabase cityDb;
    private AtomicBoolean userDbReady = new AtomicBoolean(false);
    private AtomicBoolean cityDbReady = new AtomicBoolean(false);
	
	private DatabaseManager(){
		
	}
	public static synchronized DatabaseManager getInstance(){
		if (instance == null){
			instance = new DatabaseManager();
		}
		return instance;
	}
	
	/**
	 * Clears the ready flag so that the next getUserDb opens the user database again, picking the
	 * file for whatever jid is current at that time.
	 */
	public final synchronized void markUserDbClosed(){
		userDbReady.set(false);
	}
	
    /**
     * When the handle is ready and the account jid is empty, it only logs and keeps the current
     * handle. In every other case it opens the database named after the current jid and marks it
     * ready.
     */
    public final void openUserDb() {
        if (userDbReady.get() && TextUtils.isEmpty(App.getInstance().getAccountInfo().jid)) {
            if (TextUtils.isEmpty(App.getInstance().getAccountInfo().jid)) {
                Log.d("DatabaseContext", "jid is null");
            }
        } else {
            UserDatabaseHelper dbHelper = new UserDatabaseHelper(App.getInstance());
            userDb = dbHelper.getWritableDatabase();
            Log.d("DatabaseContext", "mDatabase name:" + userDb.getPath());
            userDbReady.set(true);
        }
    }
    
    public final SQLiteDatabase getUserDb() {
        if (!userDbReady.get()) {
            openUserDb(); 
        }
        return userDb;
    }

    /**
     * Double-checked: the flag is read without the lock, then read again inside it, so concurrent
     * first calls create only one helper.
     */
    public final SQLiteDatabase getCityDb() {
        if (!cityDbReady.get()) {
            synchronized (this) {
                if (!cityDbReady.get()) {
                    CityDatabaseHelper dbHelper = new CityDatabaseHelper(App.getInstance());
                    cityDb = dbHelper.getWritableDatabase();
                    cityDbReady.set(true);
                }
            }
        }
        return cityDb;
    }
    

}
