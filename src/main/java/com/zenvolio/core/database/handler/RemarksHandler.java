package com.zenvolio.core.database.handler;

import android.database.Cursor;

import com.zenvolio.core.database.DatabaseHelper;

/** Remarks (private names) that a role has set for others. */
public class RemarksHandler {

	/** The remark that the role set for the target, else null. */
	public static String getRemark(long roleId, int type, String targetId) {
		try (Cursor cursor = DatabaseHelper.getDatabase().rawQuery(
				"SELECT remark FROM remarks WHERE role_id = ? AND type = ? AND target_id = ?",
				new String[] {String.valueOf(roleId), String.valueOf(type), targetId})) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}
}
