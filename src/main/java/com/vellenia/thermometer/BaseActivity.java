/*
 * Every screen puts itself on the exit list in onCreate and, while it is in front, listens for the
 * alarm broadcast. On a broadcast it shows one dialog. The dialog's OK stops the sound and
 * vibration through the shared controller, calls setLock(true) and sends the acknowledgement
 * broadcast that other parts can react to.
 */
package com.vellenia.thermometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.vellenia.thermometer.controller.WanningControll;
import com.vellenia.thermometer.util.Constant;

/**
 * Base of every screen. The screen in front shows the alarm that the home screen raises, and its
 * OK button acknowledges it.
 */
public class BaseActivity extends Activity {

	// One alarm controller for the whole app, built on the application context.
	protected static WanningControll mWanningControll;

	private AlertDialog wanningDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first screen to open creates the controller and later screens reuse it. Using the
		// application context keeps it from holding on to any one screen.
		if (mWanningControll == null) {
			mWanningControll = new WanningControll(getApplicationContext());
		}
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so only the screen in front reacts. The
		// two calls must stay paired, because unregistering a receiver that is not registered
		// throws.
		registerReceiver(wanningReceiver, new IntentFilter(Constant.ACTION_WANNING));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(wanningReceiver);
	}

	private BroadcastReceiver wanningReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// If a dialog from this screen is already showing, the broadcast is skipped, so
			// repeated broadcasts give one dialog instead of a stack of them.
			if (wanningDialog == null || !wanningDialog.isShowing()) {
				wanningDialog = new AlertDialog.Builder(BaseActivity.this)
						.setMessage(getString(R.string.alarm_warning))
						.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 确认报警：停止声音和震动，暂停报警
								mWanningControll.lostStopWanning();
								mWanningControll.setLock(true);
								sendBroadcast(new Intent(Constant.WARNING_KWONCLICK));
							}
						}).create();
				wanningDialog.show();
			}
		}
	};
}
