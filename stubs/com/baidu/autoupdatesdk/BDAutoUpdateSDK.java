/*
 * Only logs, whereas the Baidu SDK's silent action checks the update server for a new version.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the automatic update SDK, whose update server can't be reached here. It only
 * logs that no update server is reachable.
 */
public class BDAutoUpdateSDK {

	public static void silenceUpdateAction(Context context) {
		Log.i("BDAutoUpdateSDK", "no update server is reachable; no update check for " + context.getPackageName());
	}
}
