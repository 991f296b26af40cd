/*
 * Application subclass whose onCreate only runs the framework default.
 */
package com.vellenia.thermometer.log;

import android.app.Application;

public class CrashApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}

}
