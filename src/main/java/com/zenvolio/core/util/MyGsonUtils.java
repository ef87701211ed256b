/*
 * One Gson instance, shared by the message store and the feed parsing.
 */
package com.zenvolio.core.util;

import com.google.gson.Gson;

public class MyGsonUtils {
	public static final Gson gson = new Gson();
}
