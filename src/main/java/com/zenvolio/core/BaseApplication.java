package com.zenvolio.core;

import android.app.Application;

import com.bumptech.glide.request.target.ViewTarget;
import com.zenvolio.core.bean.Role;
import com.zenvolio.core.util.SharedPreferencesUtils;

/**
 * The application. Sign-in is not part of this code: whoever signs in writes the preferences
 * "uid" and "roleId_" + bindIid that the getters below read.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;
	// Glide accepts its view tag id only once per process.
	private static boolean glideTagIdSet;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		if (!glideTagIdSet) {
			ViewTarget.setTagId(R.id.glide_tag);
			glideTagIdSet = true;
		}
	}

	public static Long getCurrentUserId() {
		return SharedPreferencesUtils.getLong("uid", 0L);
	}

	public static Role getCurrentUserRole(int bindIid) {
		Role role = new Role();
		role.setId(SharedPreferencesUtils.getLong("roleId_" + bindIid, 0L));
		return role;
	}
}
