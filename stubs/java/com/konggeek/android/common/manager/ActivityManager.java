// Stand-in for the maker's base library: the stack of open screens.
package com.konggeek.android.common.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {

	private static final ActivityManager instance = new ActivityManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager getInstance() {
		return instance;
	}

	/** Puts the activity on top of the stack (moving it there if it is already held). */
	public void add(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	/** The activity on top, or null when none is open. */
	public Activity getActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public void finish() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	public void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	public void finishExceptOne(Class<?> keep) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!keep.isInstance(activity)) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}
}
