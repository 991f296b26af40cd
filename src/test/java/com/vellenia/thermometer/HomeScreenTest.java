/*
 * Robolectric tests that drive the home screen and the device list through a Thermometer helper:
 * launch starts the home activity, advertise makes the device visible to a scan, accept completes
 * the connection, send delivers a hex reading and idle runs the main looper for a given time. Each
 * test starts from resetApp, saves a device address first when the app should reconnect at launch,
 * and then reads back views, dialogs, shared preferences, DataDao rows and Robolectric shadows.
 * The private helpers at the end look up view text, count the home screen's registered receivers
 * and poll the looper for results that other threads post later.
 */
package com.vellenia.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellenia.thermometer.db.DataDao;
import com.vellenia.thermometer.entity.DataInfo;
import com.vellenia.thermometer.service.BluetoothLeService;
import com.vellenia.thermometer.util.CalendarUtil;
import com.vellenia.thermometer.util.SharedPreferencesHelper;
import com.vellenia.thermometer.util.SharedPreferencesManager;

import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The home screen and its device list: pairing, reconnecting, readings, recording and exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Fetched again in setUp after resetApp, so no test sees another test's application object.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Thermometer.resetApp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void tappingTheContentPairsAThermometerFromTheDeviceList() throws Exception {
        // The home screen starts with no device saved, so tapping the content area must open the
        // device list rather than connect.
        ActivityController<? extends Activity> homeScreen = Thermometer.launch();
        Activity home = homeScreen.get();
        home.findViewById(R.id.content).performClick();
        homeScreen.pause().stop(); // the device list covers the home screen
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume on the list, built from the very intent the home
        // screen started so that any extras it carried reach the list.
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, next).setup();

        // A device with another name advertises first; the single row asserted below shows the
        // list leaves it out.
        new Thermometer("Phone").advertise();
        Thermometer thermometer = new Thermometer("F-Watcher Thermometer");
        thermometer.advertise();
        list.pause().resume(); // back on the list, it scans again and sees the same thermometer
        // The thermometer is advertised again after the rescan, and the count of 1 requires the
        // list to show repeated advertisements of one device as one row.
        thermometer.advertise();
        ListView devices = (ListView) list.get().findViewById(R.id.deviceList);
        // populateItems makes the adapter's rows real children of the ListView, since no layout
        // pass runs in the test.
        shadowOf(devices).populateItems();
        assertEquals(1, devices.getChildCount());
        assertEquals("F-Watcher Thermometer", text(devices.getChildAt(0), R.id.bluetooth_name));

        // The address and name are checked before accept, so the list must save them as soon as
        // the row is clicked, not when the connection completes.
        shadowOf(devices).performItemClick(0);
        assertEquals(Thermometer.MAC, SharedPreferencesManager.getInstance(app).getDeviceMac());
        assertEquals("F-Watcher Thermometer", SharedPreferencesManager.getInstance(app).getDeviceName());
        thermometer.accept();
        assertTrue(list.get().isFinishing());
        assertEquals(View.GONE, home.findViewById(R.id.status).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.temp).getVisibility());
        // Restarting and resuming must leave exactly one registration, and destroy must remove it;
        // a second registration on resume would make the count 2.
        homeScreen.restart().resume();
        assertEquals(1, homeReceivers());
        homeScreen.pause().stop().destroy();
        assertEquals(0, homeReceivers());
    }

    @Test
    public void savedThermometerIsReconnectedBehindTheConnectingDialog() throws Exception {
        // A saved address makes the home screen try to reconnect at launch, which shows the
        // connecting dialog straight away.
        SharedPreferencesManager.getInstance(app).putDevicemac(Thermometer.MAC);
        Thermometer thermometer = new Thermometer("bebeon");
        Activity home = Thermometer.launch().get();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.connecting), shadowOf(dialog).getMessage().toString());

        thermometer.advertise();
        thermometer.accept();
        assertFalse(dialog.isShowing());
        // 50 is compared as the raw value that getConnectionState returns once the connection is
        // accepted.
        assertEquals(50, BluetoothLeService.getInstance(home).getConnectionState());
    }

    @Test
    public void pairingAfterAnUnansweredReconnectClosesTheEarlierConnection() throws Exception {
        SharedPreferencesManager.getInstance(app).putDevicemac(Thermometer.MAC);
        Thermometer thermometer = new Thermometer("bebeon");
        Activity home = Thermometer.launch().get();
        thermometer.advertise();
        // Ten seconds pass without accept, so the first connection attempt is left unanswered when
        // pairing starts.
        Thermometer.idle(10 * 1000); // the thermometer never answers, and the dialog gives up
        // The first GATT opened on the device is captured now, before pairing opens another one.
        BluetoothGatt unanswered = shadowOf(thermometer.device).getBluetoothGatts().get(0);

        home.findViewById(R.id.content).performClick();
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        thermometer.advertise();
        ListView devices = (ListView) list.get().findViewById(R.id.deviceList);
        shadowOf(devices).populateItems();
        shadowOf(devices).performItemClick(0);
        thermometer.accept();
        assertTrue(list.get().isFinishing());
        // Pairing through the list must close the earlier, unanswered GATT rather than leave it
        // open next to the new one.
        assertTrue("the unanswered connection is still open", shadowOf(unanswered).isClosed());
    }

    @Test
    public void connectingDialogGivesUpAfterTenSecondsWithoutTheThermometer() throws Exception {
        SharedPreferencesManager.getInstance(app).putDevicemac(Thermometer.MAC);
        Thermometer.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // At 9 s the dialog must still show and an LE scan callback must still be registered.
        Thermometer.idle(9000);
        assertTrue(dialog.isShowing());
        assertFalse(scanning().isEmpty());
        // One more second, 10 s in all, must both dismiss the dialog and remove every scan
        // callback from the adapter.
        Thermometer.idle(1000);
        assertFalse(dialog.isShowing());
        assertTrue("the search is still running", scanning().isEmpty());
    }

    @Test
    public void readingsShowTheirUnitBandAndLowHighTexts() throws Exception {
        Thermometer thermometer = new Thermometer("bebeon");
        Activity home = connected(thermometer);
        View content = home.findViewById(R.id.content);
        String low = home.getString(R.string.low);
        String high = home.getString(R.string.high);
        // Each row holds the raw reading, the text the temp view must show and the drawable the
        // content background must come from; readings outside the range show the low or high
        // string instead of a number.
        Object[][] cases = {
            { "006E01", "36.6°C", R.drawable.content_greed }, // 366 tenths, little-endian
            { "007C01", "38.0°C", R.drawable.content_orange },
            { "004A01", low, R.drawable.content_blue }, // 33.0 °C
            { "00A901", high, R.drawable.content_red }, // 42.5 °C
            { "01D303", "97.9°F", R.drawable.content_greed },
            { "01A203", low, R.drawable.content_blue }, // 93.0 °F
            { "013804", high, R.drawable.content_red }, // 108.0 °F
        };
        for (Object[] c : cases) {
            thermometer.send((String) c[0]);
            // The raw reading is the assertion message, so a failure names the row that broke.
            assertEquals(c[0].toString(), c[1], text(home, R.id.temp));
            // getCreatedFromResId returns the resource id the background drawable was loaded from,
            // which tells the colour bands apart.
            assertEquals(c[0].toString(), c[2], shadowOf(content.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void bandEdgeReadingAfterAnotherBandTakesItsOwnBandsColour() throws Exception {
        Thermometer thermometer = new Thermometer("bebeon");
        Activity home = connected(thermometer);
        View content = home.findViewById(R.id.content);
        // Every row follows a reading from a different band, so a colour kept from the previous
        // reading instead of taken from the new value fails the next row.
        Object[][] cases = {
            { "006E01", R.drawable.content_greed }, // 36.6 °C
            { "008101", R.drawable.content_red }, // 38.5 °C
            { "007B01", R.drawable.content_orange }, // 37.9 °C
            { "006701", R.drawable.content_greed }, // 35.9 °C
            { "01F503", R.drawable.content_red }, // 101.3 °F
            { "01EA03", R.drawable.content_orange }, // 100.2 °F
            { "01C603", R.drawable.content_greed }, // 96.6 °F
        };
        for (Object[] c : cases) {
            thermometer.send((String) c[0]);
            assertEquals(c[0].toString(), c[1], shadowOf(content.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void eachIntervalStoresTheReadingAndRefreshesTheDay() throws Exception {
        // With timeset at 1 the test expects one save for each idle of just over 60 s below.
        SharedPreferencesManager.getInstance(app).putIntValue("timeset", 1);
        // The current nickname is what the stored row must carry as babyName.
        SharedPreferencesHelper.saveCurrBabyNickName(app, "Mia");
        Thermometer thermometer = new Thermometer("bebeon");
        Activity home = connected(thermometer);
        ViewGroup chart = (ViewGroup) home.findViewById(R.id.chart_view_day);
        // The looper clock moves past 120 s but Calendar reads real time, so both saves carry the
        // same minute, and the test expects the second save to leave one row holding the newer
        // reading.
        waitWhileSecondsPast(50); // both saves must fall in the same wall-clock minute
        // The old chart child is kept so the wait below can tell a rebuilt chart by identity.
        View before = chart.getChildAt(0);

        thermometer.send("007C01"); // 38.0 °C, at the default high alarm: counts as fever
        // The extra 1500 ms makes sure the interval has fully elapsed before the looper stops.
        Thermometer.idle(60 * 1000 + 1500);
        // With one stored reading, highest and lowest both equal it, and a fever reading gives a
        // continued text of 0 hours 1 minute.
        waitFor(() -> "38.0℃".equals(text(home, R.id.highest_right)) && "38.0℃".equals(text(home, R.id.lowest_right))
                && fever(home, 0, 1).equals(text(home, R.id.continued)) && chart.getChildAt(0) != before);
        // Rows are fetched for today's date string, the same day key the save uses.
        List<DataInfo> rows = new DataDao(app).queryDayDataByDate(CalendarUtil.getDateToString(CalendarUtil.getToday()));
        assertEquals(1, rows.size());
        assertEquals(38.0, rows.get(0).tempOfC, 0.001);
        // minites holds the current hour and minute, compared with the same CalendarUtil call.
        assertEquals(CalendarUtil.getHoursAndMinites(), rows.get(0).minites);
        assertEquals("Mia", rows.get(0).babyName);

        thermometer.send("007001"); // 36.8 °C
        Thermometer.idle(60 * 1000 + 1500);
        // Both extremes now show the new reading, proving the first row was replaced, and a normal
        // reading resets the continued text to 0 hours 0 minutes.
        waitFor(() -> "36.8℃".equals(text(home, R.id.highest_right)) && "36.8℃".equals(text(home, R.id.lowest_right))
                && fever(home, 0, 0).equals(text(home, R.id.continued)));
        rows = new DataDao(app).queryDayDataByDate(CalendarUtil.getDateToString(CalendarUtil.getToday()));
        assertEquals(1, rows.size());
        assertEquals(36.8, rows.get(0).tempOfC, 0.001);
        // 36.8 °C is 36.8 × 9 / 5 + 32 = 98.24 °F, stored as 98.2.
        assertEquals(98.2, rows.get(0).tempOfF, 0.001);
    }

    @Test
    public void homeChartOfMoreThanSevenPointsScrollsToTheLatest() throws Exception {
        DataDao dao = new DataDao(app);
        String today = CalendarUtil.getDateToString(CalendarUtil.getToday());
        // Nine rows are inserted for today at hours 0 to 8, more than the chart shows at once.
        for (int hour = 0; hour < 9; hour++) {
            DataInfo info = new DataInfo();
            info.babyName = "";
            info.day = today;
            info.hours = hour;
            // %02d pads the hour, so hour 3 becomes "03:00".
            info.minites = String.format("%02d:00", hour);
            info.tempOfC = 36.5;
            info.tempOfF = 97.7;
            dao.insert(info);
        }
        Activity home = Thermometer.launch().get();
        ViewGroup chart = (ViewGroup) home.findViewById(R.id.chart_view_day);
        // The chart scrolls only after its data loads on another thread, so the test polls until
        // the single child has moved.
        waitFor(() -> chart.getChildCount() == 1 && chart.getChildAt(0).getScrollX() != 0);
        int step = home.getResources().getDimensionPixelOffset(R.dimen.chat_scroll_size);
        assertEquals(View.VISIBLE, chart.getChildAt(0).getVisibility());
        // Nine points scroll by four steps of chat_scroll_size, one for each point beyond the
        // fifth.
        assertEquals((9 - 5) * step, chart.getChildAt(0).getScrollX());
    }

    @Test
    public void decliningBluetoothClosesTheApp() throws Exception {
        // With Bluetooth off, the home screen must ask to enable it through an activity started
        // for a result.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity home = Thermometer.launch().get();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertFalse(home.isFinishing());
        // Cancelling that request must finish the home screen; before the result it must stay
        // open.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backKeyMenuExitsOrIsCancelled() throws Exception {
        Thermometer thermometer = new Thermometer("bebeon");
        Activity home = connected(thermometer);
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // A connected home screen posts exactly one notification.
        assertEquals(1, shadowOf(nm).size());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The cancle control only closes the menu; the activity keeps running.
        menu.getContentView().findViewById(R.id.cancle).performClick();
        assertFalse(menu.isShowing());
        assertFalse(home.isFinishing());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(menu.isShowing());
        // The register control in the same menu clears the notification and finishes the activity.
        menu.getContentView().findViewById(R.id.register).performClick();
        assertEquals(0, shadowOf(nm).size());
        assertTrue(home.isFinishing());
    }

    /** Starts the app with this thermometer saved, and lets it reconnect. */
    private Activity connected(Thermometer thermometer) throws Exception {
        // The address is saved before launch so the home screen starts reconnecting, and advertise
        // then accept complete that connection.
        SharedPreferencesManager.getInstance(app).putDevicemac(Thermometer.MAC);
        Activity home = Thermometer.launch().get();
        thermometer.advertise();
        thermometer.accept();
        return home;
    }

    private static Set<BluetoothAdapter.LeScanCallback> scanning() {
        // An empty set means no LE scan is running on the default adapter.
        return shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks();
    }

    /** How many times the home screen's receiver is registered for the thermometer's readings. */
    private long homeReceivers() {
        // Only receivers whose class is nested in HomeActivity are counted, so receivers of other
        // components for the same action are left out.
        return shadowOf(app).getReceiversForIntent(new Intent("ACTION.ACTION_DATA_AVAILABLE")).stream()
                .filter(r -> r.getClass().getEnclosingClass() == HomeActivity.class).count();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view covers the whole window, dialogs' content excluded.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String fever(Activity activity, int hours, int minutes) {
        // Formats continued_fever with hours then minutes, matching how the home screen is
        // expected to fill it.
        return String.format(activity.getString(R.string.continued_fever), hours, minutes);
    }

    /** Runs the main looper, without moving its clock, until AsynData's threads have answered. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s of real time; idle(0) runs queued tasks without
        // moving the looper clock.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Thermometer.idle(0);
        }
        // The condition is checked once more after the loop, so a timeout fails here instead of
        // letting the test run on.
        assertTrue("the screen did not show the stored day", condition.getAsBoolean());
    }

    private static void waitWhileSecondsPast(int second) throws InterruptedException {
        // Sleeps in 500 ms steps while the current second is at or past the limit; at second 55
        // with a limit of 50 it waits into the next minute.
        while (Calendar.getInstance().get(Calendar.SECOND) >= second) {
            Thread.sleep(500);
        }
    }
}
