/*
 * Application whose instance is kept in a static field for global access; tracking and closing
 * screens go to BaseApp.
 */
package com.merchant.raltavan;

import android.app.Activity;

import com.raltavan.raltavan.base.BaseApp;

/**
 * The application named in the manifest.
 */
public class MyApplication extends BaseApp {

	public static MyApplication instance;

	@Override
	public void onCreate() {
		// Set before super.onCreate so BaseApp's start-up can already reach the instance.
		instance = this;
		super.onCreate();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static MyApplication getApp() {
		return instance;
	}

	public void addActivity(Activity activity) {
		addStartedActivity(activity);
	}

	/** Closes every open screen. */
	public void exit() {
		finishAllActivity();
	}
}
