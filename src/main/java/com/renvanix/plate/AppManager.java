package com.renvanix.plate;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Stack of the open screens that registered themselves with addActivity, so a flow (login,
 * order, pay) can close its screens together.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Screens closed some other way, such as the back key, are dropped first, so the stack
		// never keeps growing with finished screens.
		removeFinishedActivities();
		activityStack.add(activity);
	}

	private static void removeFinishedActivities() {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
	}

	/** Closes the screen added last. */
	public void finishStackTopActivity() {
		// Pruning first makes the pop close a live screen, not one that is already finishing.
		removeFinishedActivities();
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/** Closes every registered screen of this class. */
	public void finishActivity(Class<?> cls) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.getClass().equals(cls)) {
				// Removing through the iterator lets the walk go on without a
				// ConcurrentModificationException.
				it.remove();
				activity.finish();
			}
		}
	}

	/** Closes every registered screen. */
	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
