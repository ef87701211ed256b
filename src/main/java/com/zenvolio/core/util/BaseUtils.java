package com.zenvolio.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseUtils {

	// A whole "<w>x<h>": digits not glued to more digits, at most 9 so they fit an int.
	private static final Pattern SIZE = Pattern.compile("(?<!\\d)(\\d{1,9})x(\\d{1,9})(?!\\d)");

	/** Asks the image server for the given size; anything but an http(s) URL comes back as is. */
	public static String transformImageUrl(String url, int widthPx, int heightPx) {
		if (url == null || !url.regionMatches(true, 0, "http://", 0, 7) && !url.regionMatches(true, 0, "https://", 0, 8)) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "w=" + widthPx + "&h=" + heightPx;
	}

	public static String transformImageUrl(String url, float widthDp, float heightDp) {
		return transformImageUrl(url, DeviceUtils.dip2px(widthDp), DeviceUtils.dip2px(heightDp));
	}

	/** {w, h} from the last "<w>x<h>" in the path (scheme, host, query and fragment left out), or null. */
	public static int[] getWidthHeightFromPath(String path) {
		if (path == null) {
			return null;
		}
		Matcher matcher = SIZE.matcher(path.replaceFirst("^[a-zA-Z][\\w+.-]*://[^/?#]*", "").replaceFirst("[?#].*", ""));
		int[] size = null;
		while (matcher.find()) {
			size = new int[] {Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))};
		}
		return size;
	}
}
