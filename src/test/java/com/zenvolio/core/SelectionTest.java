/*
 * Drives selection mode through the real views: a long press on a bubble turns the static
 * IS_SHOW_CHECKED flag on, touches on rows toggle their check boxes, and the activity's first menu
 * item deletes what is checked. delSelectedNumber on the adapter is the count the tests watch, and
 * ChatTestBase clears the flag after each test.
 */
package com.zenvolio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.database.handler.MessageHandler;

import org.junit.Test;

/** Jobs 18 and 19: selection mode and deleting the selected messages. */
public class SelectionTest extends ChatTestBase {

	/**
	 * Asserts the row's check box is visible and returns the resource id of its image, checked or
	 * unchecked.
	 */
	private static int check(View row) {
		assertTrue(shown(row, R.id.ivCheck));
		return resId(((ImageView) row.findViewById(R.id.ivCheck)).getDrawable());
	}

	@Test
	public void aLongPressSelectsTheMessageAndTapsToggleRows() {
		save(OTHER, "type:1,text:a");
		save(ME, "type:1,text:b");
		// The long-pressed message starts out selected, so the count is 1 with the other row
		// unchecked.
		row(0).findViewById(R.id.tv_chatcontent).performLongClick();
		assertTrue(MessageListAdapter.IS_SHOW_CHECKED);
		View first = row(0);
		View second = row(1);
		assertEquals(R.drawable.check_box_checked, check(first));
		assertEquals(R.drawable.check_box_unchecked, check(second));
		assertEquals(1, adapter().delSelectedNumber);
		// An ACTION_UP touch on a row toggles it: selecting the second and then clearing the first
		// leaves the count at 1.
		second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(R.drawable.check_box_checked, check(second));
		first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(R.drawable.check_box_unchecked, check(first));
		assertEquals(1, adapter().delSelectedNumber);
	}

	@Test
	public void deleteRemovesTheCheckedMessagesAndLeavesSelectionMode() {
		save(OTHER, "type:1,text:a");
		save(ME, "type:1,text:b");
		row(1).findViewById(R.id.tv_chatcontent).performLongClick();
		// Menu item 0 is expected to delete the selected own message from both the list and the
		// database and end selection mode, resetting the count to 0.
		shadowOf(activity).clickMenuItem(0);
		assertFalse(MessageListAdapter.IS_SHOW_CHECKED);
		assertEquals(0, adapter().delSelectedNumber);
		assertEquals(1, adapter().getCount());
		assertEquals("a", text(row(0), R.id.tv_chatcontent));
		assertEquals(1, MessageHandler.getMessageObjs(100, 7).size());
		// Out of selection mode, the rebuilt row hides its check box.
		assertFalse(shown(row(0), R.id.ivCheck));
	}
}
