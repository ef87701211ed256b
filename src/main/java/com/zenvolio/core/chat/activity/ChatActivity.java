package com.zenvolio.core.chat.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.database.handler.MessageHandler;

import java.util.List;

/**
 * The chat screen, the app's start: lists the stored messages of conversation "cid", oldest first.
 */
public class ChatActivity extends SuperActivity {

	private List<MessageObj> messageObjs;
	private MessageListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageObjs = MessageHandler.getMessageObjs(BaseApplication.getCurrentUserRole(getBindIid()).getId(),
				getIntent().getLongExtra("cid", 0));
		adapter = new MessageListAdapter(this, messageObjs);
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		setContentView(listView);
	}

	/** The picture's display size as "WxH", or "" when its URL carries none. */
	public String getWxH(long tempId) {
		for (MessageObj obj : messageObjs) {
			if (obj.content.tempID == tempId) {
				int[] wxh = MessageListAdapter.getProperWidthAndHeight(this, obj.content.body.imageUrl);
				return wxh == null ? "" : wxh[0] + "x" + wxh[1];
			}
		}
		return "";
	}

	public boolean isConversationFromOtherWord() {
		return getIntent().getBooleanExtra("fromOtherWord", false);
	}

	/** The tempID of the newest message, 0 when there is none. */
	public long getTempId() {
		return messageObjs.isEmpty() ? 0 : messageObjs.get(messageObjs.size() - 1).content.tempID;
	}

	// Opening pictures, cards and profiles lies outside this code.
	@Override
	public void onClick(View v) {
	}

	/** A long press on a message enters selection mode with that message checked. */
	@Override
	public boolean onLongClick(View v) {
		if (!(v.getTag() instanceof MessageObj)) {
			return false;
		}
		MessageListAdapter.IS_SHOW_CHECKED = true;
		adapter.setCurrentCheckBoxStatus((MessageObj) v.getTag());
		adapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.chat_delete);
		return true;
	}

	/** The delete item removes the checked messages and leaves selection mode. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (MessageListAdapter.IS_SHOW_CHECKED) {
			adapter.deleteSelectedItems();
			MessageListAdapter.IS_SHOW_CHECKED = false;
			adapter.delSelectedNumber = 0;
			adapter.notifyDataSetChanged();
		}
		return true;
	}
}
