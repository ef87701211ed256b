/*
 * Reads values from the application's default shared preferences. Each call fetches them through
 * BaseApplication.getInstance, so BaseApplication.onCreate must have run first.
 */
package com.zenvolio.core.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvolio.core.BaseApplication;

public class SharedPreferencesUtils {

	public static int getInt(String key, int defaultValue) {
		return preferences().getInt(key, defaultValue);
	}

	public static long getLong(String key, long defaultValue) {
		return preferences().getLong(key, defaultValue);
	}

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
	}
}
