/*
 * Shared setup for the chat tests: the sign-in preferences are written before each test, msg and
 * save build and store messages with rising dates, and open or the first row() call starts the
 * chat activity on conversation 7 and keeps its list. The static helpers read texts, visibility,
 * drawable resource ids, private fields and Glide models from built rows.
 */
package com.zenvolio.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.util.MyGsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Signs in as uid ME with role 100, stores messages of conversation 7 and opens the chat screen on them. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestBase {
	static final long ME = 10, OTHER = 20;
	/**
	 * Bumped by every msg call; JUnit makes a new instance per test, so each test's messages are
	 * numbered from 1, and date and tempID both equal this count.
	 */
	private long count;
	ChatActivity activity;
	ListView list;

	@Before
	public void signIn() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("uid", ME).putLong("roleId_0", 100).commit();
	}

	@After
	public void leaveSelectionMode() {
		// IS_SHOW_CHECKED is static, so a test that ends in selection mode would otherwise leave
		// it on for later tests.
		MessageListAdapter.IS_SHOW_CHECKED = false;
	}

	/** A message from uid, dated and numbered in order, with the given body fields (lenient JSON). */
	MessageObj msg(long uid, String body) {
		count++;
		// body is spliced in raw, so it must be valid lenient-JSON members; the sender's roleID is
		// uid × 10 and the nickname is nick followed by the uid.
		return MyGsonUtils.gson.fromJson("{myRoleId:100,scope:2,date:" + count + ",content:{tempID:" + count
				+ ",cid:7,sender:{uid:" + uid + ",roleID:" + uid * 10 + ",nick_name:'nick" + uid + "'},body:{" + body + "}}}",
				MessageObj.class);
	}

	MessageObj save(long uid, String body) {
		MessageObj messageObj = msg(uid, body);
		MessageHandler.saveMessageObj(100, messageObj);
		return messageObj;
	}

	void open(Intent intent) {
		// Adds cid 7 as a long to the caller's intent, matching the cid msg writes.
		activity = Robolectric.buildActivity(ChatActivity.class, intent.putExtra("cid", 7L)).setup().get();
		list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	MessageListAdapter adapter() {
		return (MessageListAdapter) list.getAdapter();
	}

	View row(int position) {
		if (activity == null) {
			open(new Intent());
		}
		// Passing no view to recycle asks the adapter for a fresh row on each call.
		return adapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static int resId(Drawable drawable) {
		// Robolectric's shadow records which drawable resource the drawable was created from.
		return shadowOf(drawable).getCreatedFromResId();
	}

	static Object field(Object object, String name) throws Exception {
		// getDeclaredField looks at the object's exact class, so the field must be declared there
		// and not inherited.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/** What Glide was asked to load into the view. */
	static Object model(ImageView view) throws Exception {
		// Glide keeps its request in the view's glide_tag tag, and that request's private model
		// field holds what was passed to load.
		return field(view.getTag(R.id.glide_tag), "model");
	}
}
