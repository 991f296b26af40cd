/*
 * Robolectric tests that drive the settings screen through its rows and dialogs the way a user
 * would, with the Thermometer helper playing a connected device. Each test checks what a choice
 * leaves behind: the stored preference, the text the row shows and the bytes the app writes to the
 * device. Every test calls openSettings first, which fills the shared activity fields. The click,
 * tapItem, press and choose helpers run the main looper after each step, so posted work and
 * dialogs appear before the asserts. setUp clears the app's static singletons before each test,
 * and restoreLocale undoes the default locale that one test changes.
 */
package com.vellenia.thermometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenia.thermometer.util.SharedPreferencesHelper;
import com.vellenia.thermometer.util.SharedPreferencesManager;
import com.vellenia.thermometer.view.SetUpItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The settings screen, opened from the home screen's menu with a thermometer connected. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    /**
     * The Robolectric application, used as the Context for the preference helpers and to look up
     * strings and arrays.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Thermometer thermometer;
    private Activity home;
    private Activity more;
    private ActivityController<SetupActivity> setupScreen;
    private SetupActivity setup;

    /**
     * Read when JUnit constructs the instance, which it does once per test, so restoreLocale
     * always restores the locale that was in force before this test.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        // Must run before openSettings, because the singletons would otherwise keep the Context of
        // an earlier test's application.
        Thermometer.resetApp();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Launches the app, connects the saved thermometer, then opens menu → settings as a user does. */
    private void openSettings() throws Exception {
        // Stored before launch with the same address the simulated device reports, so the
        // connected device is the saved one.
        SharedPreferencesManager.getInstance(app).putDevicemac(Thermometer.MAC);
        home = Thermometer.launch().get();
        thermometer = new Thermometer("F-Watcher Thermometer");
        // accept takes the latest GATT opened to the device and throws when there is none, so the
        // running scans must see the advertisement first.
        thermometer.advertise();
        thermometer.accept();
        ((HomeActivity) home).menu(null);
        // The intent that the home screen's menu started is replayed into a real MoreActivity, and
        // the same is done from its settings entry to reach SetupActivity.
        more = Robolectric.buildActivity(MoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((MoreActivity) more).setup(null);
        // The controller is kept so a test can pause and resume the screen.
        setupScreen = Robolectric.buildActivity(SetupActivity.class, shadowOf(more).getNextStartedActivity()).setup();
        setup = setupScreen.get();
    }

    private String row(int id) {
        // Works only for rows that are SetUpItemView; any other view id throws ClassCastException.
        return ((SetUpItemView) setup.findViewById(id)).getValuetext().getText().toString();
    }

    private Dialog click(int id) {
        setup.findViewById(id).performClick();
        // Runs the main-looper tasks that are due now, so a dialog posted by the click is showing.
        // If the click opened no dialog, the latest dialog is whichever one was shown before.
        Thermometer.idle(0);
        return ShadowDialog.getLatestDialog();
    }

    private static void tapItem(Dialog dialog, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        // performItemClick needs a row view, so one is built from the adapter for that position; a
        // dialog without R.id.listView makes this throw NullPointerException.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Thermometer.idle(0);
    }

    private static void press(Dialog dialog, int id, int times) {
        // The looper runs only once, after all the presses; with times of zero the method only
        // idles.
        for (int i = 0; i < times; i++) {
            dialog.findViewById(id).performClick();
        }
        Thermometer.idle(0);
    }

    /**
     * Opens a row's list dialog, taps the entry at position, then confirms with OK.
     */
    private void choose(int rowId, int position) {
        Dialog dialog = click(rowId);
        tapItem(dialog, position);
        press(dialog, R.id.ok, 1);
    }

    private static String shown(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.setTempratureValue)).getText().toString();
    }

    /** Clicks the control showing that text, or the settings row it titles. */
    private void clickText(int text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case; the first
        // match is taken, and IndexOutOfBoundsException follows if there is none.
        setup.getWindow().getDecorView().findViewsWithText(found, app.getString(text), View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        (view.isClickable() ? view : (View) view.getParent()).performClick();
        Thermometer.idle(0);
    }

    @Test
    public void unitIsStoredShownAndSentAndAlarmRowsFollowIt() throws Exception {
        // Saved in Celsius before the screen opens, so the row must convert it to Fahrenheit: 37.5
        // × 9/5 + 32 = 99.5.
        SharedPreferencesHelper.saveHighTempratureAlarm(app, "37.5");
        openSettings();
        choose(R.id.unitOfMeasurementText, 1);
        assertEquals(1, SharedPreferencesHelper.getUnitOfMeasurement(app));
        assertEquals("°F", row(R.id.unitOfMeasurementText));
        // The write to the device is 0x02 followed by the chosen position: 1 here, and 0 after
        // switching back.
        assertArrayEquals(new byte[] { 0x02, 0x01 }, shadowOf(thermometer.gatt).getLatestWrittenBytes());
        assertEquals("99.5°F", row(R.id.highTempratureAlarmView));
        choose(R.id.unitOfMeasurementText, 0);
        assertEquals(0, SharedPreferencesHelper.getUnitOfMeasurement(app));
        assertEquals("°C", row(R.id.unitOfMeasurementText));
        assertArrayEquals(new byte[] { 0x02, 0x00 }, shadowOf(thermometer.gatt).getLatestWrittenBytes());
        // Switching back shows 37.5 again, so converting to Fahrenheit and back loses nothing
        // here.
        assertEquals("37.5°C", row(R.id.highTempratureAlarmView));
    }

    @Test
    public void measurementIntervalStoresEntryAndMinutes() throws Exception {
        openSettings();
        choose(R.id.measurementIntervalItemView, 4);
        String entry = app.getResources().getStringArray(R.array.measurement_interval_items)[4];
        assertEquals(entry, SharedPreferencesHelper.getMeasurementInterval(app));
        // Position 4 stores 5 under timeset; the default 3 differs from that, so this assert
        // proves a write happened.
        assertEquals(5, SharedPreferencesManager.getInstance(app).getIntValue("timeset", 3));
        assertEquals(entry, row(R.id.measurementIntervalItemView));
    }

    @Test
    public void highAlarmStepsBetweenLimitsInShownUnitAndStoresCelsius() throws Exception {
        openSettings();
        Dialog dialog = click(R.id.highTempratureAlarmView);
        // On a fresh install the high alarm dialog opens at 38.0.
        assertEquals("38.0", shown(dialog));
        // Fifty presses overshoot, and the value stops at 42.0, the upper limit; the hundred left
        // presses below likewise stop at 36.1, the lower limit.
        press(dialog, R.id.rightButton, 50);
        assertEquals("42.0", shown(dialog));
        press(dialog, R.id.leftButton, 100);
        assertEquals("36.1", shown(dialog));
        press(dialog, R.id.ok, 1);
        // While the unit is Celsius, the value is stored as the same text the dialog shows.
        assertEquals("36.1", SharedPreferencesHelper.getHighTempratureAlarm(app));
        assertEquals("36.1°C", row(R.id.highTempratureAlarmView));
        // Set directly rather than through the unit dialog, so nothing is written to the device;
        // the alarm dialog picks up the unit when it opens.
        SharedPreferencesHelper.saveUnitOfMeasurement(app, 1);
        dialog = click(R.id.highTempratureAlarmView);
        // 36.1 °C is 96.98 °F, shown rounded to one decimal as 97.0.
        assertEquals("97.0", shown(dialog));
        press(dialog, R.id.rightButton, 1);
        // In Fahrenheit one press moves the value by 0.2.
        assertEquals("97.2", shown(dialog));
        press(dialog, R.id.ok, 1);
        // OK converts back to Celsius: (97.2 − 32) × 5/9 = 36.22, stored as 36.2.
        assertEquals("36.2", SharedPreferencesHelper.getHighTempratureAlarm(app));
        Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
        dialog = click(R.id.highTempratureAlarmView);
        press(dialog, R.id.rightButton, 1);
        press(dialog, R.id.ok, 1);
        // The dialog reopens at 97.2 (36.2 °C) and one press gives 97.4. Then (97.4 − 32) × 5/9 =
        // 36.33 is stored as 36.3, with a dot, even though the German locale formats decimals with
        // a comma.
        assertEquals("36.3", SharedPreferencesHelper.getHighTempratureAlarm(app));
    }

    @Test
    public void lowAlarmStepsBetweenLimitsAndCanBeTurnedOff() throws Exception {
        openSettings();
        String off = app.getString(R.string.off);
        // The low alarm is unset on a fresh install, so its row shows the localized off text.
        assertEquals(off, row(R.id.lowTempratureAlarmView));
        Dialog dialog = click(R.id.lowTempratureAlarmView);
        assertEquals(off, shown(dialog));
        press(dialog, R.id.rightButton, 20);
        // Twenty presses from off land on 36.0.
        assertEquals("36.0", shown(dialog));
        press(dialog, R.id.leftButton, 30);
        // Thirty left presses from 36.0 stop at 34.0, the low alarm's lower limit.
        assertEquals("34.0", shown(dialog));
        press(dialog, R.id.ok, 1);
        assertEquals("34.0", SharedPreferencesHelper.getLowTempratureAlarm(app));
        assertEquals("34.0°C", row(R.id.lowTempratureAlarmView));
        // The Off button stores the literal "off", while the row shows the localized string.
        press(click(R.id.lowTempratureAlarmView), R.id.off, 1);
        assertEquals("off", SharedPreferencesHelper.getLowTempratureAlarm(app));
        assertEquals(off, row(R.id.lowTempratureAlarmView));
    }

    @Test
    public void alarmSoundPreviewsStoresOnOkAndVibrationSwitchIsStoredAtOnce() throws Exception {
        // Gives every media source a 1000 ms duration and no preparation delay, so the shadow
        // players can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The shadow of each created player is recorded, so the preview is the last one in the
        // list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        openSettings();
        clickText(R.string.alarm_sound);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping an entry starts its preview at once; position 2 plays
        // R.raw.alarm_siren_car_alarm.
        tapItem(dialog, 2);
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        assertEquals(R.raw.alarm_siren_car_alarm, preview.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());
        View vibration = dialog.findViewById(R.id.vibration);
        // The vibration switch is stored on each click, without waiting for OK. Each read uses the
        // opposite default, so the asserts see the stored value and not the default.
        vibration.performClick();
        assertFalse(SharedPreferencesManager.getInstance(app).getBooleanValue("vibration", true));
        vibration.performClick();
        assertTrue(SharedPreferencesManager.getInstance(app).getBooleanValue("vibration", false));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The last vibration the shadow recorded lasted 300 ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        press(dialog, R.id.ok, 1);
        assertEquals(2, SharedPreferencesHelper.getAlarmWhich(app));
        // OK stores position 2 as the alarm choice and releases the preview player, which then
        // reaches END.
        assertEquals(ShadowMediaPlayer.State.END, preview.getState());
    }

    @Test
    public void alarmTimesAndIntervalsStoreTappedEntryAndShowMinutes() throws Exception {
        openSettings();
        // The three arrays line up by index: each row, its preference key and its entry array.
        int[] rows = { R.id.warnningTime, R.id.warnning, R.id.warnningstop };
        String[] keys = { "warnningTimes", "warnning_intervale", "warnning_stop_intervale" };
        int[] arrays = { R.array.warnning_times, R.array.warnning_intervale, R.array.warnning_stop_intervale };
        for (int i = 0; i < rows.length; i++) {
            String entry = app.getResources().getStringArray(arrays[i])[3];
            tapItem(click(rows[i]), 3);
            // The tapped entry is stored as it stands, with no OK press.
            assertEquals(entry, SharedPreferencesManager.getInstance(app).getStringValue(keys[i], ""));
            // The row shows only the entry's first space-separated word, followed by the minutes
            // string.
            assertEquals(entry.split(" ")[0] + app.getString(R.string.minutes), row(rows[i]));
        }
        String[] shown = { row(rows[0]), row(rows[1]), row(rows[2]) };
        // A new SetupActivity, started without the intent chain, must show the same texts, so the
        // rows are rebuilt from the stored preferences.
        setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertArrayEquals(shown, new String[] { row(rows[0]), row(rows[1]), row(rows[2]) });
    }

    @Test
    public void lcdStandbyStoresTappedEntryAndSendsItsSeconds() throws Exception {
        openSettings();
        Dialog dialog = click(R.id.lcdStandbyItemView);
        tapItem(dialog, 4);
        String entry = app.getResources().getStringArray(R.array.lcd_standby_items)[4];
        assertEquals(entry, SharedPreferencesManager.getInstance(app).getStringValue("lcdtime", ""));
        // Position 4's entry shows as 120 seconds, and the write carries 120 (0x78) as its second
        // byte, after 0x03.
        assertEquals("120" + app.getString(R.string.seconds), row(R.id.lcdStandbyItemView));
        assertArrayEquals(new byte[] { 0x03, 0x78 }, shadowOf(thermometer.gatt).getLatestWrittenBytes());
        // The same dialog takes a second tap without being reopened; position 0 stores "off" and
        // sends 0x00.
        tapItem(dialog, 0);
        assertEquals("off", SharedPreferencesManager.getInstance(app).getStringValue("lcdtime", ""));
        assertArrayEquals(new byte[] { 0x03, 0x00 }, shadowOf(thermometer.gatt).getLatestWrittenBytes());
    }

    @Test
    public void switchesAreStoredAndConnectionRowFollowsTheLink() throws Exception {
        openSettings();
        TextView status = (TextView) setup.findViewById(R.id.bluetoothStatus);
        // While connected, the status row shows the app name.
        assertEquals(app.getString(R.string.app_name), status.getText().toString());
        setup.findViewById(R.id.bluetoothStatuschange).performClick();
        // The read defaults to true, so false here can only come from the click.
        assertFalse(SharedPreferencesManager.getInstance(app).getBooleanValue("lostwarnning", true));
        setup.findViewById(R.id.alarmState).performClick();
        assertFalse(SharedPreferencesHelper.getAlarmState(app));
        // The status text follows the connection callbacks: a disconnected message when the link
        // drops, and the app name again once the link is accepted anew.
        thermometer.disconnect();
        assertEquals(app.getString(R.string.bluetooth_disconnected), status.getText().toString());
        thermometer.accept();
        assertEquals(app.getString(R.string.app_name), status.getText().toString());
    }

    @Test
    public void batteryIsReadOnResumeAndOnTap() throws Exception {
        openSettings();
        // The first value arrives as the answer to the app's read, through the read callback.
        thermometer.answerBattery(64);
        assertEquals("64%", row(R.id.batteryItemView));
        // From here on the test sends no callback; 55 and then 30 reach the row only through the
        // tap and through pause and resume.
        thermometer.battery.setValue(new byte[] { 55 });
        click(R.id.batteryItemView);
        assertEquals("55%", row(R.id.batteryItemView));
        thermometer.battery.setValue(new byte[] { 30 });
        setupScreen.pause().resume();
        Thermometer.idle(0);
        assertEquals("30%", row(R.id.batteryItemView));
    }

    @Test
    public void exitCancelsNotificationAndFinishesEveryScreen() throws Exception {
        openSettings();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted with R.drawable.ic_launcher as its id exists while the app runs.
        assertNotNull(shadowOf(manager).getNotification(R.drawable.ic_launcher));
        // Exit cancels the notification and finishes the home, more and settings screens, not only
        // the one showing.
        clickText(R.string.exit);
        assertNull(shadowOf(manager).getNotification(R.drawable.ic_launcher));
        assertTrue(home.isFinishing());
        assertTrue(more.isFinishing());
        assertTrue(setup.isFinishing());
    }
}
