/*
 * Keeps one process-wide stack of open activities: callers push each activity with addActivity,
 * the newest is the top, and the kill methods take entries out and finish them. getInstance
 * creates the single instance on first use, under a lock.
 */
package net.quabeno.bigcare.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理打开的Activity栈
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activities = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 当前(最后打开的)Activity, 没有时为null
	 */
	public Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.lastElement();
	}

	public Stack<Activity> getActivities() {
		// The live stack is returned, so changes a caller makes to it change the manager's state.
		return activities;
	}

	public void killActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void killActivity(Class<?> cls) {
		// Loops over a copy because killActivity removes from the stack inside the loop. The class
		// must match exactly, so subclasses are not killed.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				killActivity(activity);
			}
		}
	}

	/**
	 * 关闭所有Activity
	 */
	public void exit(Context context) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			killActivity(activity);
		}
		activities.clear();
	}
}
