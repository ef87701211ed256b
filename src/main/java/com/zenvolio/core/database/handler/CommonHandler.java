package com.zenvolio.core.database.handler;

import android.database.Cursor;

import com.zenvolio.core.database.DatabaseHelper;

/** Local copies of files that are also on the server. */
public class CommonHandler {

	/** The local path recorded for the server URL, else null. */
	public static String getLocalPathByServerUrl(String serverUrl) {
		try (Cursor cursor = DatabaseHelper.getDatabase().rawQuery(
				"SELECT local_path FROM common WHERE server_url = ?", new String[] {serverUrl})) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}
}
