/*
 * Lets the user pick a Bluetooth LE thermometer from a scanned list and start a connection,
 * talking to the BLE service only through broadcasts. On resume it registers a receiver,
 * broadcasts a scan request and shows a scanning dialog. Each device-found broadcast adds an entry
 * to the list adapter, and the scan-stopped broadcast dismisses that dialog. Tapping an entry
 * saves its name and MAC in shared preferences, shows a connecting dialog and broadcasts a connect
 * request carrying the MAC. When services are discovered the activity finishes. The receiver is
 * registered in onResume and unregistered in onPause, so it hears nothing while paused.
 */
package com.vellenia.thermometer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellenia.thermometer.adapter.BluetoothListAdapter;
import com.vellenia.thermometer.entity.DeviceInfo;
import com.vellenia.thermometer.service.BLeService;
import com.vellenia.thermometer.service.SampleGattAttributes;
import com.vellenia.thermometer.util.Constant;
import com.vellenia.thermometer.util.SharedPreferencesManager;

public class DeviceListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private static final String DEFALUENAME = "EGO";
	private BluetoothAdapter mBluetoothAdapter;

	private static final int REQUEST_ENABLE_BT = 1;
	private ListView deviceList;

	private BLeService mBleService;
	private BluetoothListAdapter mBluetoothListAdapter;
	private static final String DEVICENAME = "Iseec Thermometer";
	private ProgressDialog dialog = null;
	private ProgressDialog connectingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.devicelist);

		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// A device with no Bluetooth hardware yields a null adapter, so the activity closes before
		// the list is built.
		if (mBluetoothAdapter == null) {
			this.finish();
			return;
		}
		// If Bluetooth is off this asks the user to turn it on, and the answer arrives in
		// onActivityResult under REQUEST_ENABLE_BT.
		openBluetooth();
		deviceList = (ListView) findViewById(R.id.deviceList);
		deviceList.setOnItemClickListener(this);
		mBluetoothListAdapter = new BluetoothListAdapter(this);
		deviceList.setAdapter(mBluetoothListAdapter);
	}

	private void openBluetooth() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!mBluetoothAdapter.isEnabled()) {
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
		}

	}

	private IntentFilter makeFilter() {

		final IntentFilter filter = new IntentFilter();
		filter.addAction(SampleGattAttributes.ACTION_GATT_STOP_LE_SCAN);

		filter.addAction(SampleGattAttributes.ACTION_GATT_DEVICE_SEARCHED);
		filter.addAction(SampleGattAttributes.ACTION_GATT_CONNECTED);
		filter.addAction(SampleGattAttributes.ACTION_GATT_DISCONNECTED);
		filter.addAction(SampleGattAttributes.ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(SampleGattAttributes.ACTION_GATT_DEVICE_SEARCHED);
		filter.addAction(SampleGattAttributes.ACTION_DATA_AVAILABLE);

		return filter;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (receiver != null) {
			try {
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// and the catch keeps onPause from crashing in that case.
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering before sending the scan request makes sure the device-found replies are
		// caught.
		registerReceiver(receiver, makeFilter());
		sendBroadcast(new Intent(SampleGattAttributes.ACTION_GATT_SCAN));
		// showDialog only builds a dialog when none exists, so a scanning dialog still open from
		// an earlier resume is reused rather than stacked.
		showDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops open dialogs from outliving the activity's window.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (connectingDialog != null) {
			connectingDialog.dismiss();
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (SampleGattAttributes.ACTION_GATT_DEVICE_SEARCHED.equals(action)) {
				String deviceName = intent.getStringExtra(BLeService.DEVICENAME);
				String deviceMac = intent.getStringExtra(BLeService.DEVICEMAC);
				Log.d("DeviceListActivity", "deviceName==" + deviceName);
				// The name and MAC extras are used exactly as received, so either may be null if
				// the sender left it out.
				DeviceInfo device = new DeviceInfo(deviceName, deviceMac);
				mBluetoothListAdapter.addDevice(device);
				mBluetoothListAdapter.notifyDataSetChanged();
				
			}

			if (SampleGattAttributes.ACTION_GATT_STOP_LE_SCAN.equals(action)) {
				if (dialog != null) {
					dialog.dismiss();
					// Clearing the field lets the next showDialog call create a fresh scanning
					// dialog.
					dialog = null;

				}
			}

			// Service discovery counts as a finished connection here: the connecting dialog closes
			// and the user is returned to the previous screen.
			if (SampleGattAttributes.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				Log.d("tag", "dlr :::::::ACTION_GATT_CONNECTED::" + action);
				if (connectingDialog != null && connectingDialog.isShowing()) {
					connectingDialog.dismiss();
				}
				DeviceListActivity.this.finish();

			}
		}
	};

	public void back(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's list in the order devices were added.
		DeviceInfo deviceInfo = mBluetoothListAdapter.getDevice(position);
		String deviceName = deviceInfo.deviceName;
		String deviceAddress = deviceInfo.deviceMac;
		// The MAC and name are saved before the connect request is sent, so they stay stored even
		// if the connection never succeeds.
		SharedPreferencesManager.getInstance(this).putDevicemac(deviceAddress);
		SharedPreferencesManager.getInstance(this).putDevicename(deviceName);
		showConnectingDialog();
		Intent intent = new Intent(SampleGattAttributes.ACTION_CONNECTED);
		intent.putExtra(Constant.MAC, deviceAddress);
		sendBroadcast(intent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Accepting the enable request shows the scanning dialog. Refusing it closes the activity,
		// since nothing can be scanned. Other result codes change nothing.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
			showDialog();
		} else if (requestCode == REQUEST_ENABLE_BT
				&& resultCode == RESULT_CANCELED) {
			this.finish();
		}

	}

	public void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.scanning));
			dialog.show();
		}
	}

	public void showConnectingDialog() {
		// The null check makes repeated taps reuse one connecting dialog.
		if (connectingDialog == null) {
			connectingDialog = new ProgressDialog(this);
			connectingDialog.setMessage(getString(R.string.connecting));
			connectingDialog.show();
		}
	}
}
