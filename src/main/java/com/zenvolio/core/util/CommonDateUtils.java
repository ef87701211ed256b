/*
 * Formats times for the chat and feed screens in the device's default time zone.
 */
package com.zenvolio.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonDateUtils {

	/** "mm:ss", minutes not wrapped at an hour. */
	public static String getMediaTimeByMilliseconds(int ms) {
		// For example, 3,725,000 ms gives 62:05.
		return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
	}

	public static String getChatTime(long ms) {
		// Calendar days are compared as text, which gets year ends and DST days right.
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar calendar = Calendar.getInstance();
		String today = dayFormat.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		String day = dayFormat.format(new Date(ms));
		// Today shows only the time and yesterday a prefixed time. Another day of this year shows
		// month and day, and any other year the full date. Matching the first five characters,
		// "yyyy-", checks the year.
		String pattern = day.equals(today) ? "HH:mm"
				: day.equals(dayFormat.format(calendar.getTime())) ? "昨天 HH:mm"
				: day.startsWith(today.substring(0, 5)) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
	}

	public static String getChatTimeByMillisecondsOfFeedAction(long ms) {
		long ago = System.currentTimeMillis() - ms;
		// A time one hour or more ago falls back to getChatTime. Under a minute ago gives a fixed
		// text, and a future time does too because ago is then negative. Otherwise the result is
		// whole minutes, e.g. 150,000 ms ago gives 2 with a suffix.
		if (ago >= 3600000) {
			return getChatTime(ms);
		}
		return ago < 60000 ? "刚刚" : ago / 60000 + "分钟前";
	}
}
