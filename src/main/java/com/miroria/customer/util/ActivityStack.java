/*
 * Keeps a process-wide list of activities in push order, reached through a lazily created
 * singleton. The newest entry sits at the end of the list, and finishAll closes them from newest
 * to oldest. Every mutating method swallows exceptions, so failures are silent.
 */
package com.miroria.customer.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
	private List<Activity> activities = new ArrayList<Activity>();

	private static ActivityStack instance = null;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	synchronized public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void push(Activity activity) {
		try {
			if (activity != null && activities != null) {
				// An activity pushed again is moved to the end instead of being duplicated. remove
				// drops its first equal entry, and adding at index size appends it.
				if (contains(activity)) {
					remove(activity);
					activities.add(activities.size(), activity);
				} else {
					activities.add(activity);
				}
			}
		} catch (Exception e) {

		}
	}

	public void finishAll() {
		try {
			if (activities != null) {
				// Walking backwards keeps the indices still to be visited valid while each entry
				// is removed.
				for (int i = activities.size() - 1; i >= 0; i--) {
					Activity finishActivity = activities.get(i);
					if (finishActivity != null) {
						finishActivity.finish();
					}
					activities.remove(finishActivity);
				}
			}
		} catch (Exception e) {
		}
	}

	public boolean contains(Activity activity) {
		return activities.contains(activity);
	}

	public void remove(Activity activity) {
		try {
			if (activity != null && activities != null) {
				activities.remove(activity);
			}
		} catch (Exception e) {

		}

	}

}
