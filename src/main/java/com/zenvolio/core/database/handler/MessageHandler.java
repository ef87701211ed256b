/*
 * Stores chat messages in the message table, one row per save, under the role id the caller
 * passes. saveMessageObj writes the whole object as Gson JSON and copies its ids and date into
 * columns. getMessageObjs rebuilds the objects from that JSON alone, and deleteMessageObjById
 * matches rows on the copied columns.
 */
package com.zenvolio.core.database.handler;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.database.DatabaseHelper;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

/** The stored chat messages, per signed-in role. */
public class MessageHandler {

	/**
	 * Each call inserts a new row, because nothing in the table is unique. Saving the same message
	 * twice stores it twice, and getMessageObjs then returns both.
	 */
	public static void saveMessageObj(long roleId, MessageObj messageObj) {
		ContentValues values = new ContentValues();
		values.put("role_id", roleId);
		values.put("my_role_id", messageObj.myRoleId);
		values.put("cid", messageObj.content.cid);
		values.put("temp_id", messageObj.content.tempID);
		values.put("date", messageObj.date);
		values.put("json", MyGsonUtils.gson.toJson(messageObj));
		DatabaseHelper.getDatabase().insert("message", null, values);
	}

	/** The conversation's messages, oldest first. */
	public static List<MessageObj> getMessageObjs(long roleId, long cid) {
		List<MessageObj> list = new ArrayList<>();
		// Ordering by date and then by _id keeps messages with equal dates in insertion order.
		try (Cursor cursor = DatabaseHelper.getDatabase().rawQuery(
				"SELECT json FROM message WHERE role_id = ? AND cid = ? ORDER BY date, _id",
				new String[] {String.valueOf(roleId), String.valueOf(cid)})) {
			while (cursor.moveToNext()) {
				list.add(MyGsonUtils.gson.fromJson(cursor.getString(0), MessageObj.class));
			}
		}
		return list;
	}

	public static void deleteMessageObjById(long myRoleId, long cid, long tempID, long roleId) {
		// A row is deleted only when all four values match, and every matching row goes,
		// duplicates included.
		DatabaseHelper.getDatabase().delete("message", "my_role_id = ? AND cid = ? AND temp_id = ? AND role_id = ?",
				new String[] {String.valueOf(myRoleId), String.valueOf(cid), String.valueOf(tempID), String.valueOf(roleId)});
	}
}
