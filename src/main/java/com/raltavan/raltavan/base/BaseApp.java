package com.raltavan.raltavan.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.raltavan.raltavan.util.Local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application base: keeps the stack of open screens, values handed from one screen to the next
 * (setData) and the transition the last screen was opened with.
 */
public class BaseApp extends Application {

	private static BaseApp app;
	private static final Map<Integer, String> DATA = new HashMap<Integer, String>();

	/** Open screens, oldest first. */
	private final List<Activity> activities = new ArrayList<Activity>();
	/** Direction the next screen is opened with (see UIUtils.anim2Left...), -1 when none. */
	private int inAnimType = -1;
	/** Set once a screen starts fresh in this process; a restored screen before that means the process was restarted. */
	boolean launched;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		Local.init(this);
	}

	public static BaseApp getApp(Activity activity) {
		return (BaseApp) activity.getApplication();
	}

	public static Context getContext() {
		return app;
	}

	/**
	 * Keeps a value for the next screen; key 1 holds a message that the next screen to show
	 * displays (UIUtils.delayAlert).
	 */
	public static void setData(int key, String value) {
		DATA.put(key, value);
	}

	/** Returns the value kept under key and forgets it. */
	static String takeData(int key) {
		return DATA.remove(key);
	}

	public void addStartedActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The most recently opened screen that is still open, or null. */
	public Activity getCurActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * Sends a request to the open screens of the given class. Request 0, the one screens send
	 * after a confirmed action succeeded, closes them.
	 */
	public void sendRequest(Class<? extends Activity> cls, int request) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (request == 0 && activity.getClass() == cls) {
				activity.finish();
			}
		}
	}

	public void setInAnimType(int inAnimType) {
		this.inAnimType = inAnimType;
	}

	/** Returns the opening direction recorded for the screen being created and clears it. */
	int takeInAnimType() {
		int type = inAnimType;
		inAnimType = -1;
		return type;
	}
}
