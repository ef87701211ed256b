/*
 * Checks the helpers beneath the chat rows directly, using ChatTestBase to store messages and open
 * the screen: the adapter's view types and image sizing, BaseUtils URL parsing and rewriting,
 * CommonDateUtils time texts, which message types count as unknown, and the message, remark and
 * common-path database handlers. Expectations are concrete numbers and strings, so a changed
 * clamp, format or key shows up here as well as in the row tests.
 */
package com.zenvolio.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.util.ChatMsgTypeUtils;
import com.zenvolio.core.database.DatabaseHelper;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The rules the jobs rest on: view types, sizes, URLs, dates, message types and the database handlers. */
public class RulesTest extends ChatTestBase {

	@Test
	public void viewTypesSplitBySideAndStayBelowTheCount() {
		String goods = "type:12,cardString:{cardType:0,cardClick:'{aid:26}'}";
		save(OTHER, "type:3");
		save(ME, "type:3");
		save(ME, "type:13");
		save(OTHER, "type:99");
		save(ME, "type:9");
		save(OTHER, goods);
		save(ME, goods);
		save(ME, "type:14");
		open(new Intent());
		// The pairs show the split by side: received voice is 3 and own voice 17, received goods
		// 13 and own goods 27; an own system message stays 9 and the unknown type 99 maps to 0.
		int[] expected = {3, 17, 23, 0, 9, 13, 27, 28};
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], adapter().getItemViewType(i));
			// ListView requires each view type to lie between 0 and getViewTypeCount() − 1, or row
			// recycling breaks.
			assertTrue(expected[i] < adapter().getViewTypeCount());
		}
	}

	@Test
	public void properSizeIsNullWithoutOneElseClamped() {
		// open gives the activity that the sizing method is passed.
		open(new Intent());
		// The screen is 320 px wide at density 1: widths run from 80 to 128, heights from 50 to 4000.
		assertNull(MessageListAdapter.getProperWidthAndHeight(activity, null));
		assertNull(MessageListAdapter.getProperWidthAndHeight(activity, "http://localhost/a.jpg"));
		// 1000×500 is capped at width 128 and keeps its ratio (128 × 500 / 1000 = 64); 40×40 is
		// raised to the minimum width 80 and stays square.
		assertArrayEquals(new int[] {128, 64}, MessageListAdapter.getProperWidthAndHeight(activity, "http://localhost/a_1000x500.jpg"));
		assertArrayEquals(new int[] {80, 80}, MessageListAdapter.getProperWidthAndHeight(activity, "http://localhost/a_40x40.jpg"));
		assertArrayEquals(new int[] {100, 60}, MessageListAdapter.getProperWidthAndHeight(activity, "http://localhost/a_100x60.jpg"));
		// 100×60 fits and is unchanged; 100×20 and 100×9000 keep width 100 while the height is
		// clamped to 50 or 4000, so the ratio is not kept there.
		assertArrayEquals(new int[] {100, 50}, MessageListAdapter.getProperWidthAndHeight(activity, "http://localhost/a_100x20.jpg"));
		assertArrayEquals(new int[] {100, 4000}, MessageListAdapter.getProperWidthAndHeight(activity, "http://localhost/a_100x9000.jpg"));
	}

	@Test
	public void imageUrlsGiveAndTakeSizes() {
		// The size comes from the _WxH before the extension, not from the 1x2 directory or the
		// s=640x480 query; with no such part the result is null.
		assertArrayEquals(new int[] {30, 20}, BaseUtils.getWidthHeightFromPath("http://localhost/1x2/p_30x20.jpg?s=640x480"));
		assertNull(BaseUtils.getWidthHeightFromPath("http://localhost/p.jpg?s=640x480"));
		// w and h are appended with ? or &, depending on whether a query is already there; a local
		// path is returned unchanged and null stays null.
		assertEquals("http://localhost/a.jpg?w=10&h=20", BaseUtils.transformImageUrl("http://localhost/a.jpg", 10, 20));
		assertEquals("https://localhost/a?x=1&w=10&h=20", BaseUtils.transformImageUrl("https://localhost/a?x=1", 10, 20));
		assertEquals("/sdcard/a.jpg", BaseUtils.transformImageUrl("/sdcard/a.jpg", 10, 20));
		assertNull(BaseUtils.transformImageUrl(null, 10, 20));
	}

	@Test
	public void datesReadByHowLongAgo() {
		long now = System.currentTimeMillis();
		long hour = 3600000;
		assertEquals("01:05", CommonDateUtils.getMediaTimeByMilliseconds(65000));
		// Today reads as HH:mm, yesterday gets a prefix before HH:mm, and more than a year back
		// shows the full date.
		assertEquals(format("HH:mm", now), CommonDateUtils.getChatTime(now));
		assertEquals("昨天 " + format("HH:mm", now - 24 * hour), CommonDateUtils.getChatTime(now - 24 * hour));
		assertEquals(format("yyyy-MM-dd HH:mm", now - 400 * 24 * hour), CommonDateUtils.getChatTime(now - 400 * 24 * hour));
		Calendar newYear = Calendar.getInstance();
		newYear.set(newYear.get(Calendar.YEAR), Calendar.JANUARY, 1, 12, 0);
		// The same-year case is checked only when January 1 noon lies over 48 hours back, so early
		// January skips it instead of failing.
		if (now - newYear.getTimeInMillis() > 48 * hour) { // neither today nor yesterday
			assertEquals("01-01 12:00", CommonDateUtils.getChatTime(newYear.getTimeInMillis()));
		}
		// Feed action times: 30 s ago gives the just-now text, 5 minutes gives a minutes-ago text,
		// and 2 hours falls back to getChatTime.
		assertEquals("刚刚", CommonDateUtils.getChatTimeByMillisecondsOfFeedAction(now - 30000));
		assertEquals("5分钟前", CommonDateUtils.getChatTimeByMillisecondsOfFeedAction(now - 300000));
		assertEquals(CommonDateUtils.getChatTime(now - 2 * hour), CommonDateUtils.getChatTimeByMillisecondsOfFeedAction(now - 2 * hour));
	}

	private static String format(String pattern, long time) {
		// Uses the machine's default time zone, so the expected texts follow local time.
		return new SimpleDateFormat(pattern).format(time);
	}

	@Test
	public void unknownChatTypesAreTheOnesNotDrawn() {
		for (int type : new int[] {0, 13, 15}) {
			assertTrue(ChatMsgTypeUtils.isUnknownChatType(type));
		}
		for (int type : new int[] {1, 12, 14}) {
			assertFalse(ChatMsgTypeUtils.isUnknownChatType(type));
		}
	}

	@Test
	public void handlersFindAndDeleteByAllTheirKeys() {
		save(OTHER, "type:1");
		save(OTHER, "type:1");
		// The two saved messages have tempID 1 and 2 in conversation 7; after both deletions
		// tempID 2 is the one left.
		MessageHandler.deleteMessageObjById(100, 7, 1, 101);
		MessageHandler.deleteMessageObjById(100, 7, 1, 100);
		assertEquals(2, MessageHandler.getMessageObjs(100, 7).get(0).content.tempID);
		assertEquals(1, MessageHandler.getMessageObjs(100, 7).size());
		// The remark must match all three keys: changing the role or the second key gives null.
		DatabaseHelper.getDatabase().execSQL("INSERT INTO remarks VALUES (?, ?, ?, ?)", new Object[] {100, 1, "200", "林哥"});
		assertEquals("林哥", RemarksHandler.getRemark(100, 1, "200"));
		assertNull(RemarksHandler.getRemark(101, 1, "200"));
		assertNull(RemarksHandler.getRemark(100, 2, "200"));
		// The common table maps a server URL to a local path; an unknown URL gives null.
		DatabaseHelper.getDatabase().execSQL("INSERT INTO common VALUES (?, ?)", new Object[] {"http://localhost/a", "/sdcard/a"});
		assertEquals("/sdcard/a", CommonHandler.getLocalPathByServerUrl("http://localhost/a"));
		assertNull(CommonHandler.getLocalPathByServerUrl("http://localhost/b"));
	}
}
