/*
 * Wraps Android's BluetoothManager, BluetoothAdapter and BluetoothGatt behind one lazily created
 * instance, so all callers share a single GATT client handle. initialize() resolves the manager
 * and adapter. connect(address, callback) or connectDevice then opens a link whose events go to
 * the caller's BluetoothGattCallback, and the remaining methods issue reads, writes, notification
 * setup and service lookups on that handle. Characteristic lookups search a service that callers
 * store with setBluetoothGattService. Reads of characteristics that carry a configuration
 * descriptor happen in two steps: the descriptor write is sent first, and the read follows when
 * the callback calls onDescriptorWrite().
 */
package com.vellenia.thermometer.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.vellenia.thermometer.util.PhoneMode;

import java.util.List;
import java.util.UUID;

/**
 * Process-wide holder of at most one GATT connection. Every connect closes the previous handle and
 * replaces mBluetoothGatt, so the other methods act on the most recent connection only.
 */
public class BluetoothLeService
{

    private static final String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * Client Characteristic Configuration descriptor UUID. readCharacteristic(characteristic,
     * UUID) and setCharacteristicNotification look it up to decide whether a descriptor write is
     * needed.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothGatt mBluetoothGatt;

    private BluetoothManager mBluetoothManager;

    /**
     * Values held in mConnectionState. Inside this class only DISCONNECTED and CONNECTING are ever
     * assigned; CONNECTED and ENABLE_WRITE can only arrive through setConnectionState.
     */
    public static final int STATE_BLE_DISCONNECTED = 48;

    public static final int STATE_BLE_CONNECTING = 49;

    public static final int STATE_BLE_CONNECTED = 50;

    public static final int STATE_BLE_ENABLE_WRITE = 51;

    /**
     * Bookkeeping only: no method here reads it to allow or block an operation, so it reflects
     * whatever the last writer set.
     */
    private int mConnectionState = STATE_BLE_DISCONNECTED;

    /**
     * Address of the last device a connect call targeted. Neither disconnecting nor closing clears
     * it, so getAddress() still returns it afterwards.
     */
    private String mBluetoothDeviceAddress;

    /**
     * Context from the first getInstance call, used for getSystemService and connectGatt.
     */
    private Context mContext;

    /**
     * These two characteristics are only stored and returned through the getters and setters; no
     * method here reads them.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristicREAD;

    private BluetoothGattCharacteristic mNotifyCharacteristicWRITE;

    /**
     * Set from outside through setBluetoothGattService. getGattCharacteristic searches only this
     * service and returns null while it is unset.
     */
    private BluetoothGattService mBluetoothGattService;

    /**
     * Holds at most one deferred read. It is non-null only between
     * readCharacteristic(characteristic, UUID) finding a configuration descriptor and the next
     * onDescriptorWrite().
     */
    private BluetoothGattCharacteristic mReadAfterDescriptorWrite;

    private static BluetoothLeService bluetoothLeService;

    /**
     * Private, so instances come only from getInstance. The result of initialize() is not checked
     * here; if it fails, mBluetoothAdapter stays null and the guarded methods log a warning and
     * return.
     */
    private BluetoothLeService(Context mContext)
    {
        this.mContext = mContext;
        initialize();
    }

    public BluetoothGattCharacteristic getmNotifyCharacteristicREAD()
    {
        return mNotifyCharacteristicREAD;
    }

    public void setmNotifyCharacteristicREAD(BluetoothGattCharacteristic mNotifyCharacteristicREAD)
    {
        this.mNotifyCharacteristicREAD = mNotifyCharacteristicREAD;
    }

    public BluetoothGattCharacteristic getmNotifyCharacteristicWRITE()
    {
        return mNotifyCharacteristicWRITE;
    }

    public void setmNotifyCharacteristicWRITE(BluetoothGattCharacteristic mNotifyCharacteristicWRITE)
    {
        this.mNotifyCharacteristicWRITE = mNotifyCharacteristicWRITE;
    }

    /**
     * Creates the shared instance on first use. Only the first call's context is stored; contexts
     * passed on later calls are ignored.
     */
    public static BluetoothLeService getInstance(Context context)
    {
        if (bluetoothLeService == null) {
            bluetoothLeService = new BluetoothLeService(context);
        }
        return bluetoothLeService;
    }

    public void setBluetoothGattService(BluetoothGattService bluetoothGattService)
    {
        Log.d(TAG, "setBluetoothGattService");
        this.mBluetoothGattService = bluetoothGattService;
    }

    public BluetoothGattService getBluetoothGattService()
    {
        Log.d(TAG, "getBluetoothGattService");
        return mBluetoothGattService;
    }

    /**
     * Caches the manager once but fetches the adapter again on every call, and returns false when
     * either system lookup yields null. Calling it again retries the lookups that the
     * constructor's attempt may have missed.
     */
    public boolean initialize()
    {
        if (mBluetoothManager == null)
        {
            mBluetoothManager = (BluetoothManager) mContext
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null)
            {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null)
        {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Asks the system for every device with a GATT link, not only the one held in mBluetoothGatt.
     * Returns null rather than an empty list when the manager is missing.
     */
    public List<BluetoothDevice> getConnectedDevices()
    {
        if (mBluetoothManager != null)
        {
            return mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        }
        return null;
    }

    /**
     * Returns true as soon as the request is issued; the link itself is reported later through
     * mGattCallback. getRemoteDevice throws IllegalArgumentException for a malformed address
     * string, so the null checks here only cover the adapter and the argument.
     */
    public boolean connect(final String address, BluetoothGattCallback mGattCallback)
    {
        if (mBluetoothAdapter == null || address == null)
        {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null)
        {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }

        // True when Build.MODEL contains "GT". It is passed as connectGatt's autoConnect flag, so
        // on those models the stack waits for the device to become available instead of making a
        // direct connection attempt.
        boolean isSAMSUNG = PhoneMode.getPhoneMode();

        // Closing first releases the previous client handle and resets the state to DISCONNECTED;
        // without this step, each connect would leave an open BluetoothGatt behind.
        closeBluetoothGatt();
        mBluetoothGatt = device.connectGatt(mContext, isSAMSUNG, mGattCallback);

        Log.d(TAG, "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        System.out.println("device.getBondState==" + device.getBondState());

        return true;
    }

    /**
     * Same flow as connect(address, callback) without the address lookup; device must be non-null.
     */
    public boolean connectDevice(final BluetoothDevice device, BluetoothGattCallback mGattCallback)
    {
        if (mBluetoothAdapter == null)
        {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        boolean isSAMSUNG = PhoneMode.getPhoneMode();
        closeBluetoothGatt();
        mBluetoothGatt = device.connectGatt(mContext, isSAMSUNG, mGattCallback);
        mBluetoothDeviceAddress = device.getAddress();

        return true;
    }

    public String getAddress()
    {
        return mBluetoothDeviceAddress;
    }

    /**
     * Drops the reference without disconnecting or closing it and leaves mConnectionState
     * unchanged. closeBluetoothGatt() is the variant that releases the handle.
     */
    public void setBluetoothGatt()
    {
        mBluetoothGatt = null;
    }

    /**
     * Needs a successful initialize(), because mBluetoothAdapter is used here without a check. The
     * same callback object must be passed to stopLEScanDevice to end this scan.
     */
    public void startLEScanDevice(BluetoothAdapter.LeScanCallback callback)
    {
        mBluetoothAdapter.startLeScan(callback);
    }

    public void stopLEScanDevice(BluetoothAdapter.LeScanCallback callback)
    {
        mBluetoothAdapter.stopLeScan(callback);
    }

    /**
     * Disconnects but keeps the handle, so connect() can reuse it later. Unlike close(), it does
     * not touch mConnectionState.
     */
    public void disconnect()
    {
        if ((mBluetoothAdapter == null) || (mBluetoothGatt == null))
        {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
    }

    public BluetoothGatt getBluetoothGatt()
    {

        return mBluetoothGatt;
    }

    /**
     * Returns null when there is no handle, or when the battery service UUID is not among the
     * services the handle has discovered.
     */
    public BluetoothGattService getBattryService()
    {

        BluetoothGattService services = null;
        if (mBluetoothGatt == null)
        {
            return null;
        } else
        {
            services = mBluetoothGatt.getService(UUID.fromString(SampleGattAttributes.BATTERY_SERVICE));
        }
        return services;
    }

    /**
     * Only disconnects: the handle stays open and referenced. The state is set to DISCONNECTED
     * immediately, not when the callback reports the link change.
     */
    public void close()
    {
        if (null != mBluetoothGatt)
        {
            mConnectionState = STATE_BLE_DISCONNECTED;
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * Reconnects through the existing handle after disconnect() or close(). Does nothing once
     * closeBluetoothGatt() or setBluetoothGatt() has cleared the handle, and a false result from
     * connect() leaves the state as it was.
     */
    public void connect()
    {
        if (null != mBluetoothGatt)
        {
            // An accepted request only means connecting; the GATT callback reports the link.
            boolean tag = mBluetoothGatt.connect();
            if (tag)
            {
                mConnectionState = STATE_BLE_CONNECTING;
            }
        }
    }

    /**
     * Releases the client handle and nulls it, so handle-dependent calls do nothing until the next
     * connect. mBluetoothDeviceAddress is kept.
     */
    public void closeBluetoothGatt()
    {
        if (null != mBluetoothGatt)
        {
            mConnectionState = STATE_BLE_DISCONNECTED;
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Enables notifications on the characteristic and then reads it. A characteristic with a
     * configuration descriptor is stored in mReadAfterDescriptorWrite, the descriptor is written
     * with ENABLE_NOTIFICATION_VALUE, and the read is sent only when onDescriptorWrite() runs. A
     * characteristic without that descriptor is read at once. A second call before the callback
     * overwrites the stored characteristic, so only the latest deferred read is performed.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic, String UUID)
    {
        if ((mBluetoothAdapter == null) || (mBluetoothGatt == null))
        {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // Android's BluetoothGatt allows one pending operation at a time, so while the descriptor
        // write below is pending the read waits for onDescriptorWrite().
        mReadAfterDescriptorWrite = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG) != null ? characteristic : null;
        setCharacteristicNotification(characteristic, true);
        if (null == mReadAfterDescriptorWrite)
        {
            mBluetoothGatt.readCharacteristic(characteristic);
        }
    }

    /**
     * Called by the GATT callback when a descriptor write completes; issues the read that
     * readCharacteristic(characteristic, UUID) left waiting for it.
     */
    public void onDescriptorWrite()
    {
        // Reading and clearing the field before the read means a later descriptor-write completion
        // finds nothing to read. The one-argument read used below never stores a new deferred
        // read.
        BluetoothGattCharacteristic characteristic = mReadAfterDescriptorWrite;
        mReadAfterDescriptorWrite = null;
        if (null != characteristic)
        {
            readCharacteristic(characteristic);
        }
    }

    /**
     * Plain read with no notification setup; the value arrives through the caller's
     * onCharacteristicRead callback.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic)
    {
        if ((mBluetoothAdapter == null) || (mBluetoothGatt == null))
        {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled)
    {
        if ((mBluetoothAdapter == null) || (mBluetoothGatt == null))
        {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // This only tells the local stack to deliver notifications. The remote device starts
        // sending them after the descriptor write below.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        // Write the notification value to the Client Characteristic Configuration descriptor only
        List<BluetoothGattDescriptor> lists = characteristic.getDescriptors();
        for (BluetoothGattDescriptor descriptor : lists)
        {
            UUID uuid = descriptor.getUuid();
            if (CLIENT_CHARACTERISTIC_CONFIG.equals(uuid))
            {

                BluetoothGattDescriptor descriptor2 = characteristic.getDescriptor(uuid);
                // Writes the notification value, never the indication value, whatever properties
                // the characteristic has.
                if (enabled)
                {
                    descriptor2.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else
                {
                    descriptor2.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                // The boolean result of writeDescriptor is not checked; completion arrives through
                // onDescriptorWrite in the GATT callback.
                mBluetoothGatt.writeDescriptor(descriptor2);
            }
        }
    }

    /**
     * Returns null when there is no handle; before service discovery completes, the list is empty.
     */
    public List<BluetoothGattService> getSupportedGattServices()
    {
        if (mBluetoothGatt == null)
            return null;

        return mBluetoothGatt.getServices();
    }

    public int getConnectionState()
    {
        return mConnectionState;
    }

    /**
     * The only way mConnectionState can reach STATE_BLE_CONNECTED or STATE_BLE_ENABLE_WRITE.
     */
    public void setConnectionState(int state)
    {
        mConnectionState = state;
    }

    public BluetoothGattService getBluetoothGattService(String uuid)
    {
        // Parsing happens before the handle check, so a malformed string throws
        // IllegalArgumentException even when there is no handle.
        UUID sUUID = UUID.fromString(uuid);
        BluetoothGattService service = null;
        if (null != mBluetoothGatt)
        {
            service = mBluetoothGatt.getService(sUUID);
        }
        return service;
    }

    /**
     * Searches only the service set through setBluetoothGattService. Returns null if that service
     * is unset or has no characteristic with this UUID.
     */
    public BluetoothGattCharacteristic getGattCharacteristic(String uuid)
    {
        if (null == mBluetoothGattService)
        {
            return null;
        } else
        {
            UUID sUUID = UUID.fromString(uuid);
            BluetoothGattCharacteristic gattCharacteristic = mBluetoothGattService
                    .getCharacteristic(sUUID);
            return gattCharacteristic;
        }
    }

    /**
     * Does nothing when there is no handle or bgc is null. setValue must come first because
     * writeCharacteristic sends the characteristic's stored value; the outcome arrives through
     * onCharacteristicWrite.
     */
    public void writeValueByByte(byte[] value, BluetoothGattCharacteristic bgc)
    {
        if (null != mBluetoothGatt && null != bgc)
        {
            bgc.setValue(value);
            mBluetoothGatt.writeCharacteristic(bgc);
        }
    }

    /**
     * Same as writeValueByByte, but the value is stored through
     * BluetoothGattCharacteristic.setValue(String).
     */
    public void writeValueByString(String value, BluetoothGattCharacteristic bgc)
    {
        if (null != mBluetoothGatt && null != bgc)
        {
            bgc.setValue(value);
            mBluetoothGatt.writeCharacteristic(bgc);
        }
    }

    /**
     * The result comes back later through onReadRemoteRssi in the callback given at connect.
     */
    public void readRemoteRssi()
    {
        if (null != mBluetoothGatt)
            mBluetoothGatt.readRemoteRssi();
    }

}
