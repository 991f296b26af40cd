/*
 * Bound and started Android service that finds the thermometer over Bluetooth LE, connects to it
 * and relays its data as broadcasts. Commands arrive as start intents (onStart), as broadcasts
 * (receiver) or as direct calls through LocalBinder. Two scan callbacks run alongside each other.
 * One matches devices by advertised name and reports them. The other matches the MAC saved in
 * preferences and connects to it. Both share the isScaning flag and one timeout Runnable. After a
 * connection, mGattCallback discovers services, enables notifications and turns incoming
 * characteristic values into hex-string broadcasts. When the link drops, it reconnects unless
 * PhoneMode says otherwise.
 */
package com.vellenia.thermometer.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.vellenia.thermometer.R;
import com.vellenia.thermometer.db.DataDao;
import com.vellenia.thermometer.util.Constant;
import com.vellenia.thermometer.util.LogUtils;
import com.vellenia.thermometer.util.PhoneMode;
import com.vellenia.thermometer.util.SharedPreferencesHelper;
import com.vellenia.thermometer.util.SharedPreferencesManager;
import com.vellenia.thermometer.util.StringHexUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All Bluetooth work goes through the BluetoothLeService singleton. This class owns only scan
 * state, timers and the GATT callback.
 */
public class BLeService extends Service
{
    /**
     * Values for the SERVICEMARK extra of a start intent, which choose what onStart does. The
     * ADDRESS extra goes with CONNECT.
     */
    public static final String SEARCH = "search";
    public static final String CONNECT = "connect";
    /**
     * Message codes for the handler field below. Its message obj always carries the target MAC
     * string.
     */
    private static final int CONNECTION = 1;
    private static final int STOPSOUND = 2;
    private static final int TIMEIINTERVAL = 3;
    private static final int ERRORCONNECTION = 4;
    private static final String TAG = BLeService.class.getName();
    public final static String SERVICEMARK = "serviceMark";
    public static final String SEARCH_CONNECT = "search_connect";
    public static final String ADDRESS = "address";
    public static final String DEVICENAME = "deviceName";
    public static final String DEVICEMAC = "deviceMac";
    private BluetoothLeService mBluetoothLeServer;
    /**
     * True while a scan this class started has not yet been stopped or timed out. It guards
     * searchConnect and the SEARCH_CONNECT start path against starting twice.
     */
    private boolean isScaning = false;
    /**
     * Created in onCreate, so its runnables run on the main thread. It runs the scan timeout and
     * the delayed connects.
     */
    private Handler mHandler;
    /**
     * A single Runnable instance. It has to be the same object each time, so that removeCallbacks
     * can cancel a pending timeout before a new one is posted.
     */
    private StopLEScanDeviceThread stopLEScanDeviceThread;
    private DataDao mDataDao;
    /**
     * Advertised names accepted by the name-matching scan. A device with any other name is
     * ignored.
     */
    private static final String BEBEON = "bebeon";
    private static final String ONLNAME = "Iseec Thermometer";
    private static final String NEWNAME = "F-Watcher Thermometer";
    public  static Map<String,String> deviceMap = new HashMap<>();
    public List<Integer> list = new ArrayList<Integer>();
    private double current = 0;
    private int util = -1;
    private int time = 3;
    private boolean isWanning = false;
    private boolean isNomal = true;
    private boolean isLock = false;
    StringBuilder sb = null;

    private static Integer[] alarmVoiceId = {R.raw.alarm_clock_alarm, R.raw.alarm_clock_ringing, R.raw.alarm_siren_car_alarm, R.raw.cuckoo_bird_sound, R.raw.fast_jingle_christmas};
    /**
     * Built during field setup on the thread that creates the service. It receives the reconnect
     * messages that the GATT callback posts from its binder thread.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            String mac = (String) msg.obj;
            switch (msg.what)
            {
                // Reconnects only while the helper still reports a gatt object. connect then adds
                // its own 500 ms delay.
                case CONNECTION:
                    BluetoothGatt gatts = mBluetoothLeServer.getBluetoothGatt();
                    if (gatts != null)
                    {
                        connect(mac);
                    }
                    break;
                case STOPSOUND:


                    break;
                case TIMEIINTERVAL:

                    break;
                case ERRORCONNECTION:
                    connect(mac);
                default:
                    break;
            }

        }
    };

    /**
     * Returned from onBind, so that clients in the same process can call the public methods
     * directly.
     */
    public class LocalBinder extends Binder
    {
        public BLeService getService()
        {
            return BLeService.this;
        }
    }

    // 绑定返回的Binder
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Stops scanning and closes the GATT link when the client unbinds, even though the service
        // itself may keep running.
        stopScan();
        mBluetoothLeServer.closeBluetoothGatt();
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mHandler = new Handler();
        mBluetoothLeServer = BluetoothLeService.getInstance(getApplicationContext());
        mDataDao = new DataDao(this);
        // Overwrites the stored value each time the service is created, so the value never carries
        // over between service lifetimes.
        SharedPreferencesHelper.saveBcurrTemp(getApplicationContext(), "33.9");
        // 接收广播
        IntentFilter filter = new IntentFilter();
        // Registered here and unregistered in onDestroy. It listens for the alarm-acknowledge,
        // scan-request and connect-request broadcasts.
        filter.addAction(Constant.WARNING_KWONCLICK);
        filter.addAction(SampleGattAttributes.ACTION_GATT_SCAN);
        filter.addAction(SampleGattAttributes.ACTION_CONNECTED);
        registerReceiver(receiver, filter);
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        if (intent != null)
        {
            // Created lazily because the timeout Runnable is needed by every branch below.
            if (stopLEScanDeviceThread == null)
            {
                stopLEScanDeviceThread = new StopLEScanDeviceThread();
            }
            String str = intent.getStringExtra(SERVICEMARK);
            // Reconnect mode: scans with the MAC-matching callback and stops after 15 s. Stopping
            // first, then starting, resets any scan the helper already has running. It is skipped
            // if a scan is already running.
            if (SEARCH_CONNECT.equals(str) && !isScaning)
            {
                mHandler.removeCallbacks(stopLEScanDeviceThread);
                mHandler.postDelayed(stopLEScanDeviceThread, 15 * 1000);
                mBluetoothLeServer.stopLEScanDevice(mLeScanMainCallback);
                mBluetoothLeServer.startLEScanDevice(mLeScanMainCallback);
                isScaning = true;
            }
            // Direct connect: cancels the timeout, tells listeners scanning has stopped and
            // connects on a new worker thread instead of the main thread.
            if (CONNECT.equals(str))
            {
                Log.d(TAG, "connect=====");
                final String address = intent.getStringExtra(ADDRESS);
                mHandler.removeCallbacks(stopLEScanDeviceThread);
                broadcastUpdate(SampleGattAttributes.ACTION_GATT_STOP_LE_SCAN);
                mBluetoothLeServer.stopLEScanDevice(mLeScanCallback);
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mBluetoothLeServer.connect(address, mGattCallback);
                    }
                }).start();
            }
            // Discovery mode: scans by device name and stops after 10 s. Unlike SEARCH_CONNECT,
            // this path does not check isScaning.
            if (SEARCH.equals(str))
            {
                mHandler.removeCallbacks(stopLEScanDeviceThread);
                mHandler.postDelayed(stopLEScanDeviceThread, 10 * 1000);
                mBluetoothLeServer.stopLEScanDevice(mLeScanCallback);
                mBluetoothLeServer.startLEScanDevice(mLeScanCallback);
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (Constant.WARNING_KWONCLICK.equals(action))
            {
                LogUtils.debug(TAG, "WARNING_KWONCLICK-->");
                // The alarm was acknowledged: isLock is set and the warning flag is cleared.
                isLock = true;
                isWanning = false;
            } else if (SampleGattAttributes.ACTION_GATT_SCAN.equals(action))
            {
                Log.d(TAG, "ACTION_GATT_SCAN");
                // Restarts discovery. startScan always stops any current name scan first.
                startScan();
            } else if (SampleGattAttributes.ACTION_CONNECTED.equals(action))
            {
                String mac = intent.getStringExtra(Constant.MAC);
                // The MAC comes from the Constant.MAC extra. connect stops the name scan and
                // connects after 500 ms.
                connect(mac);
            }
        }
    };


    private void broadcastUpdate(String action)
    {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Stops only the name-matching scan. A MAC-matching scan keeps running until its own match or
     * the timeout Runnable.
     */
    public void stopScan()
    {
        mHandler.removeCallbacks(stopLEScanDeviceThread);
        mBluetoothLeServer.stopLEScanDevice(mLeScanCallback);
        isScaning = false;
    }

    public void startScan()
    {
        Log.d(TAG, "startScan==>");
        // stopScan has just cleared isScaning, so the branch below always runs and the scan is
        // always restarted.
        stopScan();
        if (!isScaning)
        {
            if (stopLEScanDeviceThread == null)
            {
                stopLEScanDeviceThread = new StopLEScanDeviceThread();
            }
            mHandler.removeCallbacks(stopLEScanDeviceThread);
            mHandler.postDelayed(stopLEScanDeviceThread, 10 * 1000);
            mBluetoothLeServer.stopLEScanDevice(mLeScanCallback);
            // The scan restarts 1 s after the stop, while the 10 s timeout counts from now. The
            // scan therefore lasts about 9 s.
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mBluetoothLeServer.startLEScanDevice(mLeScanCallback);
                }
            }, 1000);
            isScaning = true;
        }
    }

    // Various callback methods defined by the BLE API.
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
    {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            if (device != null)
            {
                String name = device.getName();
                String address = device.getAddress();
                Log.d(TAG, "name==" + name);
                // Only exact name matches are reported. A null name never matches.
                if (BEBEON.equals(name) || ONLNAME.equals(name) || NEWNAME.equals(name))
                {
                    Intent intent = new Intent(SampleGattAttributes.ACTION_GATT_DEVICE_SEARCHED);
                    intent.putExtra(DEVICENAME, name);
                    intent.putExtra(DEVICEMAC, address);
                    sendBroadcast(intent);
                    // Stops after the first matching device, so one search reports at most one
                    // thermometer. The timeout Runnable is posted again 1 s later so that the MAC
                    // scan also stops and STOP_LE_SCAN is broadcast.
                    stopScan();
                    mHandler.postDelayed(stopLEScanDeviceThread, 1000);
                }
            }

        }
    };

    /**
     * Matches each result against the MAC saved in SharedPreferencesManager and connects to the
     * first device that equals it.
     */
    private BluetoothAdapter.LeScanCallback mLeScanMainCallback = new BluetoothAdapter.LeScanCallback()
    {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            Log.d(TAG, "onLeScan.device--->");
            SharedPreferencesManager manager = SharedPreferencesManager.getInstance(getApplicationContext());
            String mac = manager.getDeviceMac();
            final String address = device.getAddress();
            // Compares with String.equals, so the saved MAC must have exactly the same text and
            // case as getAddress returns.
            if (mac.equals(address))
            {
                mBluetoothLeServer.stopLEScanDevice(mLeScanMainCallback);
                mHandler.removeCallbacks(stopLEScanDeviceThread);
                isScaning = false;
                // Waits 1 s after stopping the scan before connecting, so the scan stop comes
                // first.
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mBluetoothLeServer.connect(address, mGattCallback);
                    }
                }, 1000);
            }
        }
    };

    /**
     * Public and shared with BluetoothLeService. Every connect call in this class passes this same
     * callback.
     */
    public final BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
    {

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            super.onCharacteristicWrite(gatt, characteristic, status);
            byte[] value = characteristic.getValue();
            String str = StringHexUtils.Bytes2HexString(value);
            Log.i(TAG, "onCharacteristicWrite------>" + status + "str===>" + str);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            super.onDescriptorWrite(gatt, descriptor, status);
            // A finished descriptor write is forwarded to the helper.
            mBluetoothLeServer.onDescriptorWrite();
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
        {
            super.onReadRemoteRssi(gatt, rssi, status);
            Log.i(TAG, "onReadRemoteRssi------>");
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            LogUtils.debug("status", "status=" + status + "newState==" + newState);
            String intentAction = "";
            // A connection counts only when status is GATT_SUCCESS and the state is CONNECTED. Any
            // other status with CONNECTED falls through to the failure branch.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED)
            {
                intentAction = SampleGattAttributes.ACTION_GATT_CONNECTED;
                LogUtils.info(TAG, "Connected to GATT server.");
                // Attempts to discover services after successful connection.
                try
                {
                    // Blocks the GATT callback thread for 500 ms before announcing the connection
                    // and starting service discovery.
                    Thread.sleep(500);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                broadcastUpdate(intentAction);
                mBluetoothLeServer.getBluetoothGatt().discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED)
            {
                // On a drop, the state is marked disconnected and DISCONNECTED is broadcast
                // whatever the phone mode.
                intentAction = SampleGattAttributes.ACTION_GATT_DISCONNECTED;
                LogUtils.info(TAG, "Disconnected from GATT server.");
                mBluetoothLeServer.setConnectionState(BluetoothLeService.STATE_BLE_DISCONNECTED);
                broadcastUpdate(intentAction);
                // Unless PhoneMode reports true, the link is torn down and a CONNECTION message is
                // queued. With connect's own delay, a new attempt starts about 1 s after the drop.
                if (!PhoneMode.getPhoneMode())
                {
                    mBluetoothLeServer.disconnect();
                    gatt.close();
                    final String mac = gatt.getDevice().getAddress();
                    Message msg = new Message();
                    msg.obj = mac;
                    msg.what = CONNECTION;
                    handler.sendMessageDelayed(msg, 500);
                }
            } else if (status == 133 || status == BluetoothGatt.GATT_FAILURE)
            {
                // Status 133 or GATT_FAILURE with a state other than DISCONNECTED takes the same
                // reconnect path. It updates no state and sends no broadcast.
                if (!PhoneMode.getPhoneMode())
                {
                    mBluetoothLeServer.disconnect();
                    gatt.close();
                    final String mac = gatt.getDevice().getAddress();
                    Message msg = new Message();
                    msg.obj = mac;
                    msg.what = CONNECTION;
                    handler.sendMessageDelayed(msg, 500);
                }
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                LogUtils.debug(TAG, "onServicesDiscovered--->");
                try
                {
                    // Each lookup depends on the one before it. A missing service or
                    // characteristic throws NullPointerException, which skips the remaining steps.
                    BluetoothGattService gattService = mBluetoothLeServer.getBluetoothGattService(SampleGattAttributes.SERVICE);
                    mBluetoothLeServer.setBluetoothGattService(gattService);
                    BluetoothGattCharacteristic read = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.NotifCTERISTIC));
                    mBluetoothLeServer.setCharacteristicNotification(read, true);
                    mBluetoothLeServer.setmNotifyCharacteristicREAD(read);
                    BluetoothGattCharacteristic write = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.WCHARACTERISTIC));
                    mBluetoothLeServer.setmNotifyCharacteristicWRITE(write);
                    // Marked connected only after the notify and write characteristics are stored.
                    // A missing main service therefore leaves the state unset.
                    mBluetoothLeServer.setConnectionState(BluetoothLeService.STATE_BLE_CONNECTED);
                    BluetoothGattService battery_service = mBluetoothLeServer.getBluetoothGattService(SampleGattAttributes.BATTERY_SERVICE);
                    BluetoothGattCharacteristic battery_character = battery_service.getCharacteristic(UUID.fromString(SampleGattAttributes.BATTERY_CHARACTERISTIC));
                    mBluetoothLeServer.setCharacteristicNotification(battery_character, true);
                } catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                // Sent on every successful discovery, even when the setup above was cut short.
                broadcastUpdate(SampleGattAttributes.ACTION_GATT_SERVICES_DISCOVERED);
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            Log.i(TAG, "onCharacteristicRead------>");
            // Read results are forwarded only on success. Notifications (onCharacteristicChanged)
            // are always forwarded.
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                broadcastUpdate(SampleGattAttributes.ACTION_DATA_AVAILABLE, characteristic);
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            Log.i(TAG, "onCharacteristicChanged------>");
            broadcastUpdate(SampleGattAttributes.ACTION_DATA_AVAILABLE, characteristic);

        }
    };

    /**
     * Turns a characteristic value into a hex string and sends it, with the characteristic UUID,
     * as the action broadcast.
     */
    public void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic)
    {
        String uuid = characteristic.getUuid().toString();
        LogUtils.debug(TAG, "uuid===" + uuid);
        final Intent intent = new Intent(action);
        // Sends the data formatted in HEX.
        final byte[] data = characteristic.getValue();
        String str = StringHexUtils.Bytes2HexString(data);
        LogUtils.debug(TAG, "str==" + str);
        // Runs before the data broadcast, so for the battery characteristic the BATTERY broadcast
        // goes out first.
        parsData(str, uuid);
        intent.putExtra(SampleGattAttributes.EXTRA_DATA, str);
        intent.putExtra(SampleGattAttributes.UUID, uuid);
        sendBroadcast(intent);
    }



    private void parsData(String data, String uuid)
    {
        // UUID.toString returns lowercase hex, so this match needs the constant to be lowercase as
        // well. The hex string is converted to an int and sent as the BATTERY extra.
        if (SampleGattAttributes.BATTERY_CHARACTERISTIC.equals(uuid))
        {
            Log.d(TAG, "battery==" + data);
            int d1 = StringHexUtils.sixteenStr2Ten(data);
            sendBroadcast(new Intent(Constant.BATTERY).putExtra(Constant.BATTERY, d1));
        }

    }






    /**
     * A Runnable, not a thread. It is the shared scan timeout: it stops both scan callbacks,
     * clears isScaning and broadcasts STOP_LE_SCAN.
     */
    private class StopLEScanDeviceThread implements Runnable
    {
        @Override
        public void run()
        {
            mBluetoothLeServer.stopLEScanDevice(mLeScanCallback);
            mBluetoothLeServer.stopLEScanDevice(mLeScanMainCallback);
            isScaning = false;
            broadcastUpdate(SampleGattAttributes.ACTION_GATT_STOP_LE_SCAN);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops scanning, closes the GATT link and removes the receiver that onCreate registered.
        stopScan();
        mBluetoothLeServer.closeBluetoothGatt();
        unregisterReceiver(receiver);
    }

    public boolean initialize()
    {
        // Delegates to the helper and returns its result.
        return mBluetoothLeServer.initialize();
    }

    /**
     * Always returns true, because the connect is only scheduled. The outcome arrives later
     * through mGattCallback.
     */
    public boolean connect(final String address)
    {
        broadcastUpdate(SampleGattAttributes.ACTION_GATT_STOP_LE_SCAN);
        mBluetoothLeServer.stopLEScanDevice(mLeScanCallback);
        // The 500 ms delay lets the scan stop before the connect begins.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mBluetoothLeServer.connect(address, mGattCallback);
            }
        }, 500);
        return true;
    }


    /**
     * Starts the MAC-matching scan if no scan is marked running. It times out after 10 s, and the
     * start is delayed 1 s after the stop.
     */
    public void searchConnect()
    {
        if (!isScaning)
        {
            if (stopLEScanDeviceThread == null)
            {
                stopLEScanDeviceThread = new StopLEScanDeviceThread();
            }
            mHandler.removeCallbacks(stopLEScanDeviceThread);
            mHandler.postDelayed(stopLEScanDeviceThread, 10 * 1000);
            mBluetoothLeServer.stopLEScanDevice(mLeScanMainCallback);
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mBluetoothLeServer.startLEScanDevice(mLeScanMainCallback);
                }
            }, 1000);
            isScaning = true;
        }
    }

    /**
     * Works like connect, but takes a BluetoothDevice and calls connectDevice instead of
     * connecting by address. It also returns true at once.
     */
    public boolean connectBluetoothDevice(final BluetoothDevice device)
    {
        broadcastUpdate(SampleGattAttributes.ACTION_GATT_STOP_LE_SCAN);
        mBluetoothLeServer.stopLEScanDevice(mLeScanCallback);
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mBluetoothLeServer.connectDevice(device, mGattCallback);
            }
        }, 500);

        return true;
    }

}
