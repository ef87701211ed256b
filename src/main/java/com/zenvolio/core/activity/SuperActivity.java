package com.zenvolio.core.activity;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's screens. Views that a screen's adapter binds hand their clicks and long
 * presses to it.
 */
public abstract class SuperActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

	public int getBindIid() {
		return getIntent().getIntExtra("bindIid", 0);
	}
}
