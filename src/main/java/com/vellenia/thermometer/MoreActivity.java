/*
 * Menu screen. Each public method takes the clicked View, as a layout onClick handler does. Three
 * of them open the history, baby-profile and settings screens on top of this one, and back closes
 * the menu.
 */
package com.vellenia.thermometer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The menu of the home screen: history, the baby's profile and the settings.
 */
public class MoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
	}

	public void history(View view) {
		startActivity(new Intent(this, HistoryActivity.class));
	}

	public void information(View view) {
		startActivity(new Intent(this, InformationActivity.class));
	}

	public void setup(View view) {
		startActivity(new Intent(this, SetupActivity.class));
	}

	public void back(View view) {
		finish();
	}
}
