/*
 * Plays a Bluetooth LE thermometer on Robolectric's Bluetooth shadows for the app's tests. The
 * constructor names a remote device with the fixed MAC, and advertise feeds that device to every
 * running LE scan. accept takes the latest GATT the app opened to it, registers a health service
 * (temperature and command characteristics) and a battery service, and reports the link as
 * connected. disconnect, send and answerBattery deliver callbacks through that GATT, so accept
 * must have run first. The static helpers clear singletons, launch the app and run the main
 * looper, which every step calls so the app's posted work finishes.
 */
package com.vellenia.thermometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;

import com.vellenia.thermometer.db.DatabaseManager;
import com.vellenia.thermometer.service.BLeService;
import com.vellenia.thermometer.service.BluetoothLeService;
import com.vellenia.thermometer.util.FontUtil;
import com.vellenia.thermometer.util.MediaPlayerUtils;
import com.vellenia.thermometer.util.SharedPreferencesManager;
import com.vellenia.thermometer.util.VibratorUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: plays the Bluetooth LE thermometer on Robolectric's Bluetooth shadows, starts the
 * app as its launcher does, and clears the app's static singletons between tests.
 */
public class Thermometer {
    /**
     * The same address SetupTest stores as the saved device.
     */
    public static final String MAC = "00:11:22:33:44:55";
    /**
     * Each id is a 16-bit short form, which uuid expands into the Bluetooth base UUID.
     */
    public static final UUID HEALTH_SERVICE = uuid("1809");
    public static final UUID TEMPERATURE = uuid("2a1c");
    public static final UUID COMMAND = uuid("f001");
    public static final UUID BATTERY_SERVICE = uuid("180f");
    public static final UUID BATTERY = uuid("2a19");

    public final BluetoothDevice device;
    /**
     * Null until accept assigns the app's GATT; the three characteristics below are also set
     * there.
     */
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic temperature;
    public BluetoothGattCharacteristic command;
    public BluetoothGattCharacteristic battery;

    public Thermometer(String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // The name is set on the shadow, so scans and the app see it.
        shadowOf(device).setName(name);
    }

    private static UUID uuid(String shortId) {
        // For example, "2a19" becomes 00002a19-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /** Clears the singletons that keep the first test's Context, and turns Bluetooth on. */
    public static void resetApp() throws Exception {
        // Each named static field is set back to null; renaming one of them in the app makes this
        // throw NoSuchFieldException.
        clear(SharedPreferencesManager.class, "spm");
        clear(BluetoothLeService.class, "bluetoothLeService");
        clear(DatabaseManager.class, "instance");
        clear(FontUtil.class, "instance");
        clear(BaseActivity.class, "mWanningControll");
        clear(ExitApplication.class, "instance");
        clear(MediaPlayerUtils.class, "mediaPlayer");
        clear(VibratorUtil.class, "vibrator");
        // Enabled for every test, so the app finds Bluetooth on when it starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works only for static fields: an instance field would throw
        // NullPointerException, and a static final one IllegalAccessException.
        field.set(null, null);
    }

    /** Starts the activity the manifest's launcher intent names, with the real BLeService bound. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the real service and runs its onCreate. Its binder is then handed
        // to any bindService call for that component, so activities that bind get this instance.
        BLeService service = Robolectric.setupService(BLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BLeService.class), service.onBind(new Intent()));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A launcher class that is not an Activity throws ClassCastException here.
        Class<? extends Activity> home = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(home, launcher).setup();
    }

    public static void idle(long millis) {
        // Runs the main-looper tasks due within millis, advancing the clock by that much; zero
        // runs only the tasks already due.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The running LE scans see this thermometer advertising. */
    public void advertise() {
        // The second of idle time lets work that the app posted with up to a second's delay run
        // first.
        idle(1000);
        for (BluetoothAdapter.LeScanCallback callback
                : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().toArray(new BluetoothAdapter.LeScanCallback[0])) {
            // Reported with an RSSI of -50 and an empty scan record.
            callback.onLeScan(device, -50, new byte[0]);
        }
        idle(0);
    }

    /** Accepts the app's latest connection request and lets it discover the thermometer's services. */
    public void accept() {
        idle(1000);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The latest GATT is the app's most recent connection to this device; with none, this
        // throws IndexOutOfBoundsException.
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService health = new BluetoothGattService(HEALTH_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        temperature = new BluetoothGattCharacteristic(TEMPERATURE, BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
        command = new BluetoothGattCharacteristic(COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        health.addCharacteristic(temperature);
        health.addCharacteristic(command);
        BluetoothGattService batteryService = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The battery level is readable; the temperature characteristic only indicates and the
        // command one only takes writes, both without permissions.
        battery = new BluetoothGattCharacteristic(BATTERY, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        batteryService.addCharacteristic(battery);
        // Registered as the services the shadow returns when the app runs discovery.
        shadowOf(gatt).addDiscoverableService(health);
        shadowOf(gatt).addDiscoverableService(batteryService);
        // Delivered through the callback the app passed when connecting, as the device would
        // report the link.
        callback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle(0);
    }

    /** The link drops. */
    public void disconnect() {
        callback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle(0);
    }

    /** A temperature notification, as hex text: flag byte then tenths, little-endian ("006E01" is 36.6 °C). */
    public void send(String hex) {
        temperature.setValue(hexBytes(hex));
        // Delivered as a notification on the temperature characteristic.
        callback().onCharacteristicChanged(gatt, temperature);
        idle(0);
    }

    /** Answers the app's read of the battery level. */
    public void answerBattery(int percent) {
        // Cast to one byte, so values above 127 are stored as negatives; 200 becomes -56.
        battery.setValue(new byte[] { (byte) percent });
        callback().onCharacteristicRead(gatt, battery, BluetoothGatt.GATT_SUCCESS);
        idle(0);
    }

    public BluetoothGattCallback callback() {
        // Requires accept first, since gatt is null before it.
        return shadowOf(gatt).getGattCallback();
    }

    public static byte[] hexBytes(String hex) {
        // Two hex digits make one byte, and an odd last digit is dropped; "006E01" gives the three
        // bytes 00, 6E and 01.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // A pair such as "FF" parses to 255 and is cast to the byte -1; a pair that is not hex
            // throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
