/*
 * Prints the chat screen's rows for a conversation file instead of asserting: the file's uid and
 * roleId go into the default preferences, each message is parsed with the app's Gson and stored
 * under roleId, and the activity is then opened on a conversation id taken from the messages. Each
 * row is rendered with getView and written as its index, view type and visible texts,
 * tab-separated.
 */
package com.zenvolio.core;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.util.MyGsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: mvn -B test -Dtest=ChatScreen -Dconversation=stubs/conversation.json
 * Signs in as the file's uid and role (the sign-in stand-in), stores its messages as the chat
 * server would have delivered them, opens the chat screen and prints its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreen {

	@Test
	public void show() throws Exception {
		// The path comes from the conversation system property, falling back to the file under
		// stubs; the whole file must be one JSON object with uid, roleId and messages.
		JsonObject file = JsonParser.parseString(Files.readString(Paths.get(
				System.getProperty("conversation", "stubs/conversation.json")))).getAsJsonObject();
		long roleId = file.get("roleId").getAsLong();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("uid", file.get("uid").getAsLong()).putLong("roleId_0", roleId).commit();
		long cid = 0;
		for (JsonElement message : file.getAsJsonArray("messages")) {
			MessageObj messageObj = MyGsonUtils.gson.fromJson(message, MessageObj.class);
			MessageHandler.saveMessageObj(roleId, messageObj);
			// cid is overwritten by each message, so the screen opens on the last message's
			// conversation; an empty messages array leaves it 0.
			cid = messageObj.content.cid;
		}
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("cid", cid)).setup().get();
		ListView listView = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ListAdapter adapter = listView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			StringBuilder row = new StringBuilder(i + "\ttype " + adapter.getItemViewType(i));
			appendTexts(adapter.getView(i, null, listView), row);
			System.out.println(row);
		}
	}

	private static void appendTexts(View view, StringBuilder row) {
		// A hidden or gone view is skipped together with its whole subtree, so only what the row
		// would show is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views are skipped so the line holds only texts the row shows.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			row.append("\t").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				appendTexts(((ViewGroup) view).getChildAt(i), row);
			}
		}
	}
}
