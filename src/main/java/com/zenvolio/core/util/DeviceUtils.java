/*
 * Screen measurements: the density from the application's resources for dp-to-pixel conversion,
 * and the pixel size of an activity's display.
 */
package com.zenvolio.core.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.zenvolio.core.BaseApplication;

public class DeviceUtils {

	public static DisplayMetrics getDisplayMetrics() {
		return BaseApplication.getInstance().getResources().getDisplayMetrics();
	}

	public static int dip2px(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10.3 dp at density 2
		// gives 21.
		return (int) (dp * getDisplayMetrics().density + 0.5f);
	}

	/** {widthPixels, heightPixels} of the activity's display. */
	public static int[] getDeviceInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] {metrics.widthPixels, metrics.heightPixels};
	}
}
