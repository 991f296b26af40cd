/*
 * Runs the settings screen for a Bluetooth LE thermometer. Each row opens a small dialog whose
 * choice is saved through SharedPreferencesHelper or SharedPreferencesManager. The unit and LCD
 * standby choices are also sent to the device as byte commands on the write characteristic looked
 * up in onCreate. Dialog callbacks do not redraw the alarm rows themselves: they post to the
 * shared handler, where message 0 redraws the high and low alarm texts from preferences and
 * UPDATEVIEW sets a given TextView. Alarm temperatures are kept in Celsius and converted only for
 * display. onResume registers a receiver for connection and battery broadcasts and asks for the
 * battery level, and onPause unregisters it, so these updates reach the screen only while it is in
 * the foreground.
 */
package com.vellenia.thermometer;

import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vellenia.thermometer.adapter.SoundAdapter;
import com.vellenia.thermometer.service.BluetoothLeService;
import com.vellenia.thermometer.service.SampleGattAttributes;
import com.vellenia.thermometer.util.Constant;
import com.vellenia.thermometer.util.LogUtils;
import com.vellenia.thermometer.util.MediaPlayerUtils;
import com.vellenia.thermometer.util.SharedPreferencesHelper;
import com.vellenia.thermometer.util.SharedPreferencesManager;
import com.vellenia.thermometer.util.StringHexUtils;
import com.vellenia.thermometer.util.VibratorUtil;
import com.vellenia.thermometer.view.SetUpItemView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class SetupActivity extends BaseActivity implements
		OnCheckedChangeListener {
	/**
	 * Handler message code: msg.obj carries the TextView to change and the Bundle's "text" entry
	 * carries the new text. Code 0 instead means redraw both alarm rows from preferences.
	 */
	public static final int UPDATEVIEW = 1;

	private View unitOfMeasurement;

	private TextView unitOfMeasurementText;

	private TextView measurementIntervalText;
	private TextView lowTempreatureText;

	private TextView bluetoothStatus;

	private TextView batteryText;

	private View highTempratureAlarmView;

	private TextView highTempreatureText;

	private ToggleButton bluetoothStatuschange;
	private ToggleButton alarmState;

	private int disConnectBluetooth = 0;

	private static final String TAG = "SetupActivity";

	/**
	 * List position picked in the alarm sound dialog. It is written to preferences only when that
	 * dialog's OK is pressed.
	 */
	private int currAlarmId;

	private int mIndex = -1;

	ArrayList<String> tempratureList = new ArrayList<String>();
	private ArrayList<String> temp_0_9_string = new ArrayList<String>();
	/**
	 * Temperature being edited in either temperature dialog, always in Celsius. The dialog buttons
	 * move it in 0.1 steps, and OK saves it as a string.
	 */
	private double currentTemprature;

	String currTemprature = "";

	private String leftValue;

	private String rightValue;

	/**
	 * Unit index picked in the unit dialog, 0 for Celsius and 1 for Fahrenheit. It is applied only
	 * when OK is pressed.
	 */
	int mWhich = 0;

	private String[] measurement_interval_items;
	private String[] warnningTimes;
	private String[] warnning_intervale;
	private String[] warnning_stop_intervale;

	/**
	 * Characteristic that the unit and LCD standby commands are written to. It is looked up once
	 * here and never refreshed afterwards.
	 */
	private BluetoothGattCharacteristic characteristic;
	private BluetoothGattCharacteristic batteryCharacteristic;
	int lcdStandbyId = 0;
	private TextView lcdStandbyTextView;
	public String category1[] = new String[] { "36", "37", "38", "39", "40" };
	public String category2[] = new String[] { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);
		bluetoothStatus = (TextView) findViewById(R.id.bluetoothStatus);

		SetUpItemView batteryItemView = (SetUpItemView) findViewById(R.id.batteryItemView);
		batteryText = batteryItemView.getValuetext();

		SetUpItemView unitOfItemView = (SetUpItemView) findViewById(R.id.unitOfMeasurementText);
		unitOfMeasurementText = unitOfItemView.getValuetext();
		Log.d(TAG,
				"dlr ::::mWhich::"
						+ SharedPreferencesHelper
								.getUnitOfMeasurement(getApplicationContext()));

		// The stored unit is an index: 0 shows Celsius and any other value Fahrenheit. The handler
		// and setCurrTempratrue use the same rule.
		if (SharedPreferencesHelper
				.getUnitOfMeasurement(getApplicationContext()) == 0) {
			unitOfMeasurementText.setText("°C");
		} else {
			unitOfMeasurementText.setText("°F");
		}

		measurement_interval_items = getApplication().getResources()
				.getStringArray(R.array.measurement_interval_items);
		warnningTimes = this.getApplication().getResources()
				.getStringArray(R.array.warnning_times);
		warnning_intervale = this.getApplication().getResources()
				.getStringArray(R.array.warnning_intervale);
		warnning_stop_intervale = this.getApplication().getResources()
				.getStringArray(R.array.warnning_stop_intervale);
		SetUpItemView measurementIntervalItemView = (SetUpItemView) findViewById(R.id.measurementIntervalItemView);
		measurementIntervalText = measurementIntervalItemView.getValuetext();
		// The interval row shows the saved item text directly, while the dialog picks its checked
		// row from the separate TIMESET index.
		String time = SharedPreferencesHelper
				.getMeasurementInterval(getApplicationContext());
		measurementIntervalText.setText(time);

		bluetoothStatuschange = (ToggleButton) findViewById(R.id.bluetoothStatuschange);
		bluetoothStatuschange.setOnCheckedChangeListener(this);

		highTempratureAlarmView = findViewById(R.id.highTempratureAlarmView);
		highTempratureAlarmView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setHighTempratureAlarm();
			}

		});
		SetUpItemView highItemView = (SetUpItemView) findViewById(R.id.highTempratureAlarmView);
		SetUpItemView lowItemView = (SetUpItemView) findViewById(R.id.lowTempratureAlarmView);
		highTempreatureText = highItemView.getValuetext();
		lowTempreatureText = lowItemView.getValuetext();
		alarmState = (ToggleButton) findViewById(R.id.alarmState);
		alarmState.setOnCheckedChangeListener(this);
		// The same service instance serves the battery reads and both device commands.
		service = BluetoothLeService.getInstance(this);
		characteristic = service
				.getGattCharacteristic(SampleGattAttributes.WCHARACTERISTIC);
		lcdStandby = getResources().getStringArray(R.array.lcd_standby_items);
		SetUpItemView lcdStandbyItemView = (SetUpItemView) findViewById(R.id.lcdStandbyItemView);
		lcdStandbyTextView = lcdStandbyItemView.getValuetext();
		// LCDTIME holds the chosen lcd_standby_items entry, or "off" when nothing is stored.
		String lcdStandbyId = SharedPreferencesManager
				.getInstance(getApplicationContext()).getStringValue(Constant.LCDTIME,
						"off");
		// "off" is shown as that literal string. Any other entry is passed through
		// StringHexUtils.getWarnning and given the localized seconds suffix.
		if ("off".equals(lcdStandbyId)) {
			lcdStandbyId = "off";
		} else {
			lcdStandbyId = StringHexUtils.getWarnning(lcdStandbyId) + getString(R.string.seconds);
		}
		lcdStandbyTextView.setText(lcdStandbyId);

		SetUpItemView warnningTime = (SetUpItemView) findViewById(R.id.warnningTime);
		// Each warning row starts from its stored entry, or from the default here when nothing is
		// saved, passed through getWarnning with the localized minutes suffix. After a change in
		// showDialog, the row shows the raw array entry instead.
		String wTime = SharedPreferencesManager.getInstance(this)
				.getStringValue(Constant.WARNNINGTIMES, "1 minutes");
		wTime=StringHexUtils.getWarnning(wTime) + getString(R.string.minutes);
		warnningTime.getValuetext().setText(wTime);

		SetUpItemView warnning = (SetUpItemView) findViewById(R.id.warnning);
		String ww = SharedPreferencesManager.getInstance(this).getStringValue(
				Constant.WARNNING_INTERVALE, "3 minutes");
		ww=StringHexUtils.getWarnning(ww) + getString(R.string.minutes);
		warnning.getValuetext().setText(ww);

		SetUpItemView warnningstop = (SetUpItemView) findViewById(R.id.warnningstop);
		String ws = SharedPreferencesManager.getInstance(this).getStringValue(
				Constant.WARNNING_STOP_INTERVALE, "30 minutes");
		ws=StringHexUtils.getWarnning(ws) + getString(R.string.minutes);
		warnningstop.getValuetext().setText(ws);
	}

	public void back(View view) {
		finish();
	}
	public void exit(View v){
		// Removes the notification posted under the id R.drawable.ic_launcher before
		// ExitApplication ends the app, so the notification does not outlive it.
		NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mManager.cancel(R.drawable.ic_launcher);
		ExitApplication.getInstance().exit();
	}

	/**
	 * Requests a fresh battery level. The value is not returned here: it comes back as a
	 * Constant.BATTERY broadcast to receiver, which is registered only between onResume and
	 * onPause. Nothing happens when the battery service is unavailable.
	 */
	public void batteryItemView(View v) {
		BluetoothGattService bService = service.getBattryService();
		if (bService != null) {
			BluetoothGattCharacteristic ch = bService
					.getCharacteristic(UUID
							.fromString(SampleGattAttributes.BATTERY_CHARACTERISTIC));
			service.readCharacteristic(ch);
		}
	}

	public void measurementTime(View view) {
	}

	/**
	 * TIMESET is stored 1-based with a default of 3, so it is turned into a list index here. With
	 * nothing saved, 3 - 1 = 2 checks the third item.
	 */
	public void setMeasurementIntrval(View view) {
		int id = SharedPreferencesManager.getInstance(this).getIntValue(
				Constant.TIMESET, 3) - 1;
		measurementIntervalId = id;
		View v = LayoutInflater.from(this).inflate(
				R.layout.select_min_dialog, null);
		ListView listView = (ListView) v.findViewById(R.id.listView);
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.measurement_interval));
		SoundAdapter adapter = new SoundAdapter(this,
				measurement_interval_items, id);

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		listView.setItemChecked(id, true);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap only records the position. Nothing is saved until OK, so Cancel keeps the
				// old interval.
				measurementIntervalId = position;
			}
		});

		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v);
		dialog.show();
		Button ok = (Button) v.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
				// Both the item text and position + 1 are saved, keeping the row's text and the
				// TIMESET index in step. Choosing the first item stores TIMESET 1.
				SharedPreferencesHelper.saveMeasurementInterval(
						getApplicationContext(),
						measurement_interval_items[measurementIntervalId]);
				SharedPreferencesManager
						.getInstance(SetupActivity.this)
						.putIntValue(Constant.TIMESET, measurementIntervalId + 1);
				measurementIntervalText
						.setText(SharedPreferencesHelper
								.getMeasurementInterval(getApplicationContext()));
			}
		});

		Button cancel = (Button) v.findViewById(R.id.cancle);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});
	}

	/**
	 * Pending list index for the measurement interval dialog. It is set from TIMESET when the
	 * dialog opens and changed by taps.
	 */
	int measurementIntervalId;

	/**
	 * Back stops any alarm sound still playing. While the alarm dialog shows, Back cancels the
	 * dialog instead, and its cancel listener stops the preview.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MediaPlayerUtils.stop();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the unit dialog preselected with the stored index. Taps only change mWhich. OK saves
	 * the unit, tells the device, and redraws the alarm rows in the new unit.
	 */
	public void setUnitOfMeasurement(View view) {
		int which = SharedPreferencesHelper
				.getUnitOfMeasurement(this);
		mWhich = which;
		View v = LayoutInflater.from(this).inflate(
				R.layout.select_min_dialog, null);
		ListView listView = (ListView) v.findViewById(R.id.listView);
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(getString(R.string.unit_of_measurement));
		// The array order must match the stored index: position 0 is Celsius and position 1 is
		// Fahrenheit.
		String[] unitArray = { "℃", "℉" };
		SoundAdapter adapter = new SoundAdapter(this, unitArray, which);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		listView.setItemChecked(which, true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mWhich = position;
			}
		});
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v);
		dialog.show();
		Button ok = (Button) v.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
				// Saving the unit also stores false through saveIsChangeUnit before the device
				// command is sent.
				SharedPreferencesHelper.saveUnitOfMeasurement(
						getApplicationContext(), mWhich);
				SharedPreferencesHelper.saveIsChangeUnit(
						getApplicationContext(), false);
				Log.d(TAG, "dlr ::::mWhich::" + mWhich);
				// Command 0x02 tells the device the unit: 00 = Celsius, 01 = Fahrenheit
				if (mWhich == 0) {
					unitOfMeasurementText.setText("°C");
					byte[] value = StringHexUtils.hexStr2Bytes("0200");
					Log.d(TAG, "dlr ::::::" + Arrays.toString(value));
					service.writeValueByByte(value, characteristic);
				} else {
					unitOfMeasurementText.setText("°F");
					byte[] value = StringHexUtils.hexStr2Bytes("0201");
					service.writeValueByByte(value, characteristic);
				}
				// Redraws the alarm rows so the stored Celsius thresholds now appear in the unit
				// just chosen.
				handler.sendEmptyMessage(0);
			}
		});

		Button cancel = (Button) v.findViewById(R.id.cancle);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});
	}

	public void setWarnningTimes(View view) {
		// The clicked view is cast to SetUpItemView, so this method must be bound to such a row.
		// Its value text is what the dialog updates.
		SetUpItemView itemView = (SetUpItemView) view;
		final TextView valueText = itemView.getValuetext();
		showDialog(Constant.WARNNINGTIMES, warnningTimes, valueText,
				getResources().getString(R.string.warnning_times));
	}

	public void setWarnning(View view) {
		SetUpItemView itemView = (SetUpItemView) view;
		final TextView valueText = itemView.getValuetext();
		showDialog(Constant.WARNNING_INTERVALE, warnning_intervale, valueText,
				getResources().getString(R.string.warnning_interval));
	}

	/**
	 * Shared by the warning times, warning interval and warning stop rows. The string stored under
	 * which is matched against dataSource to choose the checked row. With no match, including the
	 * empty default, row 0 is checked; if an entry occurs twice, the last match wins. A tap saves
	 * at once and updates valueText, so OK and Cancel only close the dialog.
	 */
	private void showDialog(final String which, final String[] dataSource,
			final TextView valueText, String titleStr) {
		final String warnning = SharedPreferencesManager.getInstance(SetupActivity.this)
				.getStringValue(which, "");
		int id = 0;
		for (int i = 0; i < dataSource.length; i++) {
			String time = dataSource[i];
			if (time.equals(warnning)) {
				id = i;
			}
		}
		View v = LayoutInflater.from(this).inflate(
				R.layout.select_min_dialog, null);
		ListView listView = (ListView) v.findViewById(R.id.listView);
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(titleStr);
		SoundAdapter adapter = new SoundAdapter(this, dataSource, id);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		listView.setItemChecked(id, true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferencesManager.getInstance(SetupActivity.this)
				.putStringValue(which, dataSource[position]);
				// The row is updated through the handler as an UPDATEVIEW message, with the
				// TextView in obj and the chosen entry under "text".
				Message msg = new Message();
				msg.what = UPDATEVIEW;
				msg.obj = valueText;
				Bundle bundle = new Bundle();
				bundle.putString("text", dataSource[position]);
				msg.setData(bundle);
				handler.sendMessage(msg);
				// warnning is the value read when the dialog opened, so this logs the previous
				// choice, not the one just tapped.
				LogUtils.debug(TAG, "warnning==" + warnning);
			}
		});

		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v);
		dialog.show();
		Button ok = (Button) v.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});

		Button cancel = (Button) v.findViewById(R.id.cancle);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});

	}

	public void setWarnningStop(View view) {
		SetUpItemView itemView = (SetUpItemView) view;
		final TextView valueText = itemView.getValuetext();
		showDialog(Constant.WARNNING_STOP_INTERVALE, warnning_stop_intervale,
				valueText,
				getResources().getString(R.string.warnning_stop_interval));
	}

	/**
	 * Opens the high alarm editor from the stored value, parsed with Double.parseDouble. That
	 * value must be numeric, because this dialog has no "off" case.
	 */
	public void setHighTempratureAlarm() {
		currentTemprature = Double.parseDouble(SharedPreferencesHelper
				.getHighTempratureAlarm(getApplicationContext()));
		View view = LayoutInflater.from(this).inflate(
				R.layout.select_temp_dialog, null);
		final TextView setTempratureValue = (TextView) view
				.findViewById(R.id.setTempratureValue);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.high_temperature_alarm));
		TextView title2 = (TextView) view.findViewById(R.id.title2);
		title2.setText(getResources().getString(
				R.string.above_this_temperature_alarm));
		Button leftButton = (Button) view.findViewById(R.id.leftButton);
		Button rightButton = (Button) view.findViewById(R.id.rightButton);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lowering runs only above 36 + 0.1 and raising only below 42, which bounds the
				// 0.1 steps. A stored value outside that range can be moved back toward it but no
				// further out.
				if (currentTemprature > 36 + 0.1) {
					currentTemprature -= 0.1;
					setCurrTempratrue(setTempratureValue);
				}
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentTemprature < 42) {
					currentTemprature += 0.1;
					setCurrTempratrue(setTempratureValue);
				}
			}
		});
		// Shows the loaded value before the dialog appears. In Fahrenheit mode, 38.0 is shown as
		// 1.8 × 38.0 + 32 = 100.4.
		setCurrTempratrue(setTempratureValue);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		Button ok = (Button) view.findViewById(R.id.ok);
		Button cancle = (Button) view.findViewById(R.id.cancle);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
				// The Celsius value is saved whatever unit is displayed; message 0 then redraws
				// the row.
				SharedPreferencesHelper.saveHighTempratureAlarm(
						getApplicationContext(),
						String.valueOf(currentTemprature));
				handler.sendEmptyMessage(0);

			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});
	}

	/**
	 * Writes currentTemprature to the dialog with one decimal, converted to Fahrenheit when the
	 * stored unit is not 0, and then rounds the field itself to one decimal. The rounding stops
	 * drift from repeated 0.1 steps in binary floating point. For example, a sum that lands at
	 * 37.0999… becomes Math.round(370.999…) / 10.0 = 37.1.
	 */
	public void setCurrTempratrue(TextView setTempratureValue) {
		DecimalFormat df = new DecimalFormat("0.0");
		if (SharedPreferencesHelper
				.getUnitOfMeasurement(getApplicationContext()) == 0) {

			setTempratureValue.setText(df.format(currentTemprature));
		} else {
			double tempOfF = 1.8 * currentTemprature + 32;
			setTempratureValue.setText(df.format(tempOfF));
		}
		currentTemprature = Math.round(currentTemprature * 10) / 10.0;
	}

	/**
	 * Opens the low alarm editor. Its range differs from the high alarm: lowering runs only above
	 * 34 and raising only below 36. The stored value may be the string "off", which is checked
	 * before any parsing.
	 */
	public void setLowTempratureAlarm(View v) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.set_lowtemp_dialog, null);
		final TextView setTempratureValue = (TextView) view
				.findViewById(R.id.setTempratureValue);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.Low_temperature_alarm));
		TextView title2 = (TextView) view.findViewById(R.id.title2);
		title2.setText(getResources().getString(
				R.string.below_this_temperature_alarm));
		Button leftButton = (Button) view.findViewById(R.id.leftButton);
		Button rightButton = (Button) view.findViewById(R.id.rightButton);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentTemprature > 34) {
					currentTemprature -= 0.1;
					setCurrTempratrue(setTempratureValue);
				}
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentTemprature < 36) {
					currentTemprature += 0.1;
					setCurrTempratrue(setTempratureValue);
				}
			}
		});
		if (!SharedPreferencesHelper.getLowTempratureAlarm(
				getApplicationContext()).equals("off")) {
			currentTemprature = Double.parseDouble(SharedPreferencesHelper
					.getLowTempratureAlarm(getApplicationContext()));
			setCurrTempratrue(setTempratureValue);
		} else {
			// With the alarm off, the editor starts from 35 while showing the off text, so the
			// first arrow tap shows 34.9 or 35.1. Pressing OK without tapping saves 35.0.
			currentTemprature = 35;
			setTempratureValue
					.setText(getResources().getString(R.string.off));
		}

		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		Button ok = (Button) view.findViewById(R.id.ok);
		Button cancle = (Button) view.findViewById(R.id.cancle);
		Button off = (Button) view.findViewById(R.id.off);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
				SharedPreferencesHelper.saveLowTempratureAlarm(
						getApplicationContext(),
						String.valueOf(currentTemprature));
				handler.sendEmptyMessage(0);
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});

		off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
				// Stores the literal "off". Both this dialog and the handler check for that string
				// before parsing a number.
				SharedPreferencesHelper.saveLowTempratureAlarm(
						getApplicationContext(), "off");
				handler.sendEmptyMessage(0);
			}
		});

	}

	/**
	 * Opens the alarm sound picker together with a vibration switch. The switch is saved as soon
	 * as it changes, while the sound choice waits for OK.
	 */
	public void setAlarm(View v) {

		String[] alarmVoice = getResources().getStringArray(R.array.alarm_voice);
		boolean[] checkedItems = new boolean[alarmVoice.length];
		for (int i = 0; i < checkedItems.length; i++) {
			checkedItems[i] = false;
		}
		// Maps list positions to sound resources by index, so this order must match
		// R.array.alarm_voice.
		final Integer[] alarmVoiceId = new Integer[] { R.raw.alarm_clock_alarm,
				R.raw.alarm_clock_ringing, R.raw.alarm_siren_car_alarm,
				R.raw.cuckoo_bird_sound, R.raw.fast_jingle_christmas };
		View view = LayoutInflater.from(this).inflate(R.layout.alert_choose,
				null);

		ListView listView = (ListView) view.findViewById(R.id.listView);
		final CheckedTextView radio = (CheckedTextView) view
				.findViewById(R.id.vibration);
		boolean isvibration = SharedPreferencesManager.getInstance(this)
				.getBooleanValue(Constant.VIBRATION, true);
		radio.setChecked(isvibration);
		// The vibration row is toggled by hand from its current checked state and saved at once
		// under Constant.VIBRATION. Turning it on also gives a 300 ms vibration as a sample.
		radio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isCheck = radio.isChecked();
				if (isCheck) {
					radio.setChecked(false);
					SharedPreferencesManager.getInstance(SetupActivity.this)
							.putBooleanValue(Constant.VIBRATION, false);
				} else {
					radio.setChecked(true);
					VibratorUtil.Vibrate(SetupActivity.this, 300L);
					SharedPreferencesManager.getInstance(SetupActivity.this)
							.putBooleanValue(Constant.VIBRATION, true);
				}
			}
		});
		currAlarmId = SharedPreferencesHelper
				.getAlarmWhich(getApplicationContext());
		SoundAdapter adapter = new SoundAdapter(this, alarmVoice, currAlarmId);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		listView.setItemChecked(currAlarmId, true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each tap plays the sound as a preview and records the position for OK to save.
				MediaPlayerUtils.play(SetupActivity.this, alarmVoiceId[position]);
				currAlarmId = position;
			}
		});
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		// Cancelling the dialog, for example with Back, stops the preview. OK and Cancel stop it
		// themselves before dismissing.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface d) {
				MediaPlayerUtils.stop();
			}
		});
		dialog.show();
		Button cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MediaPlayerUtils.stop();
				if (dialog != null)
					dialog.dismiss();
			}
		});

		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MediaPlayerUtils.stop();
				SharedPreferencesHelper.saveAlarmWhich(
						getApplicationContext(), currAlarmId);
				if (dialog != null)
					dialog.dismiss();
			}
		});
	}

	public void LcdStandby(View view) {
		final TextView valueText = lcdStandbyTextView;
		showLCDDialog(Constant.LCDTIME, lcdStandby, valueText);
	}

	/**
	 * Works like showDialog, but a tap also sends the standby time to the device at once. OK and
	 * Cancel therefore only close the dialog.
	 */
	private void showLCDDialog(final String which,
			final String[] dataSource, final TextView valueText) {
		String warnning = SharedPreferencesManager.getInstance(SetupActivity.this)
				.getStringValue(which, "");
		int id = 0;
		for (int i = 0; i < dataSource.length; i++) {
			String time = dataSource[i];
			if (time.equals(warnning)) {
				id = i;
			}
		}
		View v = LayoutInflater.from(this).inflate(
				R.layout.select_led_dialog, null);
		ListView listView = (ListView) v.findViewById(R.id.listView);

		SoundAdapter adapter = new SoundAdapter(this, dataSource, id);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		listView.setItemChecked(id, true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferencesManager.getInstance(SetupActivity.this)
						.putStringValue(which, dataSource[position]);
				Message msg = new Message();
				msg.what = UPDATEVIEW;
				msg.obj = valueText;
				Bundle bundle = new Bundle();
				bundle.putString("text", dataSource[position]);
				msg.setData(bundle);
				handler.sendMessage(msg);

				// Command 0x03 followed by the standby time as a hex byte, 00 = off
				StringBuilder command = new StringBuilder("03");
				String hexString = null;
				// "off" becomes byte 00. Any other entry is parsed by StringHexUtils.str2Integer
				// and turned into hex text by ten2Sixteen and getdoubleString before being
				// appended.
				if ("off".equals(dataSource[position]))
					hexString = "00";
				else {
					int time = StringHexUtils
							.str2Integer(dataSource[position], 5);
					hexString = StringHexUtils
							.getdoubleString(StringHexUtils.ten2Sixteen(time));
				}
				command.append(hexString);
				Log.d(TAG, "sss=" + command.toString());
				// The command text is converted to bytes with hexString2Bytes and written to the
				// characteristic looked up in onCreate.
				byte[] value = StringHexUtils.hexString2Bytes(command.toString());
				service.writeValueByByte(value, characteristic);
			}
		});

		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v);
		dialog.show();
		Button ok = (Button) v.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});

		Button cancel = (Button) v.findViewById(R.id.cancle);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});
	}

	private String[] lcdStandby = null;
	private static final int BLUETOOTHDEVICE = 0x01;
	private BluetoothLeService service;

	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			int what = msg.what;
			switch (what) {
			// Sets the TextView passed in obj to the "text" entry of the message's Bundle.
			case UPDATEVIEW:
				TextView textView = (TextView) msg.obj;
				String str = msg.getData().getString("text");
				textView.setText(str);
				break;

			// Redraws both alarm rows from preferences. In Celsius the high value is appended as
			// plain Double text, such as 38.0°C. In Fahrenheit it is converted with 1.8 × t + 32
			// and formatted to one decimal.
			case 0:
				double temp = Double
						.parseDouble(SharedPreferencesHelper
								.getHighTempratureAlarm(getApplicationContext()));
				if (SharedPreferencesHelper
						.getUnitOfMeasurement(getApplicationContext()) == 0) {
					highTempreatureText.setText(temp + "°C");
				} else {
					DecimalFormat df = new DecimalFormat("0.0");
					double tempOfF = 1.8 * temp + 32;
					highTempreatureText.setText(df.format(tempOfF) + "°F");
				}

				// When the low alarm is "off", the off text is shown and the return ends the
				// handling of this message.
				if (SharedPreferencesHelper.getLowTempratureAlarm(
						getApplicationContext()).equals("off")) {
					lowTempreatureText.setText(getResources().getString(
							R.string.off));
					return;
				}
				if (!"off".equals(SharedPreferencesHelper
						.getLowTempratureAlarm(getApplicationContext()))) {
					double lowTemp = Double
							.parseDouble(SharedPreferencesHelper
									.getLowTempratureAlarm(getApplicationContext()));
					if (SharedPreferencesHelper
							.getUnitOfMeasurement(getApplicationContext()) == 0) {
						lowTempreatureText.setText(lowTemp + "°C");
					} else {
						DecimalFormat df = new DecimalFormat("0.0");
						double tempOfF = 1.8 * lowTemp + 32;
						lowTempreatureText.setText(df.format(tempOfF) + "°F");
					}
				} else {
					lowTempreatureText.setText(getString(R.string.off));
				}
				break;
			}

		};
	};

	/**
	 * This refreshes everything that may have changed while the screen was hidden: the alarm rows,
	 * the connection status, both toggles and the battery level. It starts listening for
	 * broadcasts before asking for the battery level, so the reply is not missed, and the receiver
	 * is removed in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessage(0);
		BluetoothLeService bluetooth = BluetoothLeService
				.getInstance(SetupActivity.this);
		// Only STATE_BLE_CONNECTED is treated as connected here. In any other state, the
		// lost-device warning toggle is hidden.
		if (bluetooth.getConnectionState() == BluetoothLeService.STATE_BLE_CONNECTED) {
			bluetoothStatus.setText(getApplicationContext().getResources()
					.getString(R.string.app_name));
			bluetoothStatuschange.setVisibility(View.VISIBLE);
		} else {
			bluetoothStatus.setText(getApplicationContext().getResources()
					.getString(R.string.bluetooth_disconnected));
			bluetoothStatuschange.setVisibility(View.GONE);
		}
		// Both toggles are set from preferences, with the lost-device warning defaulting to on.
		// When setChecked changes a toggle's state it fires onCheckedChanged, which writes back
		// the value just read.
		boolean isOpenLostWanning = SharedPreferencesManager.getInstance(this)
				.getBooleanValue(Constant.LOSTWARNNING, true);
		bluetoothStatuschange.setChecked(isOpenLostWanning);
		boolean alarmstate = SharedPreferencesHelper
				.getAlarmState(getApplicationContext());
		alarmState.setChecked(alarmstate);

		IntentFilter filter = new IntentFilter();
		filter.addAction(SampleGattAttributes.ACTION_GATT_CONNECTED);
		filter.addAction(SampleGattAttributes.ACTION_GATT_DISCONNECTED);
		filter.addAction(Constant.BATTERY);
		registerReceiver(receiver, filter);

		BluetoothGattService bService = service.getBattryService();
		if (bService != null) {
			BluetoothGattCharacteristic ch = bService
					.getCharacteristic(UUID
							.fromString(SampleGattAttributes.BATTERY_CHARACTERISTIC));
			service.readCharacteristic(ch);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Saves whichever toggle changed as soon as it changes, telling them apart by view id. Other
	 * ids are ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		switch (id) {
		case R.id.bluetoothStatuschange:
			SharedPreferencesManager.getInstance(this).putBooleanValue(
					Constant.LOSTWARNNING, isChecked);
			break;
		case R.id.alarmState:
			SharedPreferencesHelper
					.saveAlarmState(getApplicationContext(), isChecked);
			break;
		default:
			break;
		}

	}

	/**
	 * A BATTERY broadcast carries the level under the same key as its action, with 100 when the
	 * extra is missing. Connection broadcasts set the status text and show or hide the lost-device
	 * toggle, the same way onResume does.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.BATTERY)) {
				int battery = intent.getIntExtra(Constant.BATTERY, 100);
				batteryText.setText(battery + "%");
			} else if (SampleGattAttributes.ACTION_GATT_CONNECTED.equals(action)) {
				bluetoothStatus.setText(getApplicationContext().getResources()
						.getString(R.string.app_name));
				bluetoothStatuschange.setVisibility(View.VISIBLE);
			} else if (SampleGattAttributes.ACTION_GATT_DISCONNECTED
					.equals(action)) {
				bluetoothStatus
						.setText(getApplicationContext()
								.getResources()
								.getString(
										R.string.bluetooth_disconnected));
				bluetoothStatuschange.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registerReceiver call in onResume, so the receiver is registered once per
		// resume and removed once per pause.
		unregisterReceiver(receiver);
	}

}
