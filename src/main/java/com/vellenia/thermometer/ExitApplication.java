/*
 * Keeps one registry of open screens for the whole process. Each BaseActivity adds itself, the
 * home screen is held apart through addHomeActivity, and exit() finishes all of them and empties
 * the registry.
 */
package com.vellenia.thermometer;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds every screen that has been opened, so that exit() can close them all at once.
 */
public class ExitApplication {

	private static ExitApplication instance;

	private List<Activity> activityList = new ArrayList<Activity>();

	private Activity homeActivity;

	private ExitApplication() {
	}

	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void addHomeActivity(Activity activity) {
		homeActivity = activity;
	}

	/**
	 * Finishes every screen it holds, the home screen last.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared so that a later exit() does not call finish() on the same screens again.
		activityList.clear();
		if (homeActivity != null) {
			homeActivity.finish();
			homeActivity = null;
		}
	}
}
