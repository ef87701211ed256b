/*
 * Opens the app's SQLite file zenvolio.db at schema version 1 through one shared helper, and
 * creates the message, remarks and common tables on first open. getDatabase gives every handler
 * the same writable database. It builds a new helper when none exists or when the application
 * instance has changed, closing the old helper first.
 */
package com.zenvolio.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvolio.core.BaseApplication;

/** The app's database and its schema. */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;
	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, "zenvolio.db", null, 1);
		this.context = context;
	}

	/** The open database of the running application. */
	public static synchronized SQLiteDatabase getDatabase() {
		// Comparing the helper's context with the current application object drops a helper that
		// is bound to an earlier instance.
		if (instance == null || instance.context != BaseApplication.getInstance()) {
			if (instance != null) {
				instance.close();
			}
			instance = new DatabaseHelper(BaseApplication.getInstance());
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, role_id INTEGER, my_role_id INTEGER,"
				+ " cid INTEGER, temp_id INTEGER, date INTEGER, json TEXT)");
		db.execSQL("CREATE TABLE remarks (role_id INTEGER, type INTEGER, target_id TEXT, remark TEXT)");
		db.execSQL("CREATE TABLE common (server_url TEXT PRIMARY KEY, local_path TEXT)");
	}

	/**
	 * The constructor fixes the version at 1, so this is not reached.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
