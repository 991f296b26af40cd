/*
 * Drives the home screen under Robolectric with a simulated thermometer. Each test feeds readings
 * or drops the link, lets one measurement interval pass through Thermometer.idle, and then checks
 * three outputs: which raw sound a MediaPlayer has started, the shadow vibrator's state and
 * pattern, and the ACTION_WANNING broadcasts sent through the application. setUp collects every
 * MediaPlayer shadow as it is created, so sounding() can see any sound the app starts. Most
 * settings go into preferences before connectHome, but the low-alarm test changes one while
 * connected and it still takes effect at the next check.
 */
package com.vellenia.thermometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.vellenia.thermometer.db.DataDao;
import com.vellenia.thermometer.entity.DataInfo;
import com.vellenia.thermometer.util.CalendarUtil;
import com.vellenia.thermometer.util.Constant;
import com.vellenia.thermometer.util.SharedPreferencesHelper;
import com.vellenia.thermometer.util.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

/** High, low and lost-thermometer alarms on the home screen, and acknowledging them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /** One measurement interval ("timeset", 3 minutes by default) and a second more. */
    private static final long INTERVAL = 3 * 60 * 1000 + 1000;

    /**
     * Shadows of every MediaPlayer the app creates during this test, in creation order; sounding()
     * scans them for a started one.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Application app;
    private Thermometer thermometer;
    /**
     * Captured when the instance is built, before a test can change it. JUnit builds a new
     * instance for each test, so restoreLocale always puts back the value that test started with.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        Thermometer.resetApp();
        app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs media info for a data source before that source can be prepared.
        // This gives every source a 1000 ms duration and no preparation delay, so whichever raw
        // sound the app picks can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Records each new player's shadow so sounding() can find it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(app);
        // connectHome reconnects to the saved thermometer, and it finds it through this stored
        // address.
        prefs.putDevicemac(Thermometer.MAC);
        // The alarm's real-time timers (sound off after the ring time, recheck after interval +
        // ring time) are put at the longest settings, so they stay clear of the tests that follow.
        prefs.putStringValue(Constant.WARNNINGTIMES, "5 minutes");
        prefs.putStringValue(Constant.WARNNING_INTERVALE, "10 minutes");
        thermometer = new Thermometer("bebeon");
    }

    @After
    public void restoreLocale() {
        // Two tests change the JVM-wide default locale. Without this, the German comma separator
        // would leak into later tests.
        Locale.setDefault(locale);
    }

    @Test
    public void highReadingSoundsChosenAlarmVibratesAndBroadcasts() throws Exception {
        // Choice 2 is expected to play alarm_siren_car_alarm. Tests that make no choice expect
        // alarm_clock_alarm, and choice 3 expects cuckoo_bird_sound.
        SharedPreferencesHelper.saveAlarmWhich(app, 2);
        connectHome();

        thermometer.send("006E01"); // 36.6 °C
        // An in-range reading followed by a full interval must stay silent, so the periodic check
        // by itself raises no alarm.
        Thermometer.idle(INTERVAL);
        assertSilent();

        thermometer.send("008101"); // 38.5 °C, above the 38.0 default
        Thermometer.idle(INTERVAL);
        assertEquals(R.raw.alarm_siren_car_alarm, sounding());
        assertTrue(vibrator().isVibrating());
        assertArrayEquals(new long[] { 100, 400, 100, 400 }, vibrator().getPattern());
        // Exactly one alarm broadcast: the earlier in-range interval added none.
        assertEquals(1, alarmsBroadcast());
    }

    @Test
    public void fahrenheitReadingIsCheckedInCelsius() throws Exception {
        SharedPreferencesHelper.saveUnitOfMeasurement(app, 1);
        // The expected text at the next assertion uses a point, so the displayed temperature must
        // not follow the default locale's separator.
        Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
        Activity home = connectHome();

        thermometer.send("01FE03"); // 102.2 °F = 39.0 °C
        assertEquals("102.2°F", ((TextView) home.findViewById(R.id.temp)).getText().toString());
        // 102.2 °F is 39.0 °C, above the 38.0 °C default, so the default alarm sound is expected.
        Thermometer.idle(INTERVAL);
        assertEquals(R.raw.alarm_clock_alarm, sounding());
        assertEquals(1, alarmsBroadcast());
    }

    @Test
    public void celsiusReadingIsCheckedAsCelsiusWhileFahrenheitIsShown() throws Exception {
        SharedPreferencesHelper.saveUnitOfMeasurement(app, 1);
        connectHome();

        thermometer.send("008101"); // 38.5 °C from a thermometer still set to Celsius
        Thermometer.idle(INTERVAL);
        // Had the 38.5 been treated as Fahrenheit, it would be about 3.6 °C. No high alarm would
        // fire, and the low alarm is off by default.
        assertEquals(R.raw.alarm_clock_alarm, sounding());
    }

    @Test
    public void lowReadingAlarmsOnlyWhileLowAlarmIsOnAndVibratesOnlyWhileVibrationIsOn() throws Exception {
        // Switched off before connecting, so the alarm later in this test sounds without
        // vibrating.
        SharedPreferencesManager.getInstance(app).putBooleanValue(Constant.VIBRATION, false);
        connectHome();

        thermometer.send("006301"); // 35.5 °C, low alarm "off" by default
        Thermometer.idle(INTERVAL);
        assertSilent();

        // No new reading is sent. The next check alarms on the earlier 35.5 °C, which is below the
        // new 36.0 limit.
        SharedPreferencesHelper.saveLowTempratureAlarm(app, "36.0");
        Thermometer.idle(INTERVAL);
        assertEquals(R.raw.alarm_clock_alarm, sounding());
        assertFalse(vibrator().isVibrating());
        assertEquals(1, alarmsBroadcast());
    }

    @Test
    public void acknowledgingStopsAlarmAndPausesIt() throws Exception {
        connectHome();
        thermometer.send("008101"); // 38.5 °C
        Thermometer.idle(INTERVAL);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.alarm_warning), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs the work the click posted without moving time forward.
        Thermometer.idle(0);

        assertFalse(dialog.isShowing());
        assertEquals(0, sounding());
        assertFalse(vibrator().isVibrating());
        // Acknowledging also sends WARNING_KWONCLICK. alarmsBroadcast() does not count it.
        assertTrue(broadcastActions().contains(Constant.WARNING_KWONCLICK));

        Thermometer.idle(INTERVAL); // the next record is still too high, but the alarm is paused
        assertEquals(0, sounding());
        // Still one alarm broadcast, so no new alarm was raised while paused.
        assertEquals(1, alarmsBroadcast());
    }

    @Test
    public void standbyReadingEndsThePauseOfALowAlarmAsAReadingInRangeDoes() throws Exception {
        SharedPreferencesHelper.saveLowTempratureAlarm(app, "36.0");
        connectHome();
        thermometer.send("006301"); // 35.5 °C
        Thermometer.idle(INTERVAL);
        // Acknowledging here starts the pause for the low alarm.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        thermometer.send("004A01"); // 33.0 °C: off the baby, the thermometer is in standby
        Thermometer.idle(INTERVAL);
        // Still one broadcast: the standby reading raises no alarm of its own.
        assertEquals(1, alarmsBroadcast());
        thermometer.send("006301"); // on the baby again, still low
        Thermometer.idle(INTERVAL);
        assertEquals(R.raw.alarm_clock_alarm, sounding());
        // A second broadcast shows the pause has ended. Without the standby reading, the still-low
        // 35.5 would stay paused, as in the acknowledging test.
        assertEquals(2, alarmsBroadcast());
    }

    @Test
    public void lostThermometerAlarmsUntilServicesAreFoundAgain() throws Exception {
        SharedPreferencesHelper.saveAlarmWhich(app, 3);
        Activity home = connectHome();

        thermometer.disconnect();
        Thermometer.idle(INTERVAL);
        // While the link is lost, the status and digital clock replace the temperature.
        assertShowsClock(home);
        assertEquals(R.raw.cuckoo_bird_sound, sounding());
        assertTrue(vibrator().isVibrating());
        assertEquals(1, alarmsBroadcast());

        // Sound and vibration stop as soon as the connection is accepted again, with no interval
        // passing.
        thermometer.accept();
        assertEquals(0, sounding());
        assertFalse(vibrator().isVibrating());

        thermometer.send("006E01"); // 36.6 °C: recording goes on after the reconnection
        Thermometer.idle(INTERVAL);
        // Exactly one row for today means only the reading sent after reconnecting was stored; the
        // lost period added none.
        List<DataInfo> rows = new DataDao(app).queryDayDataByDate(CalendarUtil.getDateToString(CalendarUtil.getToday()));
        assertEquals(1, rows.size());
        assertEquals(36.6, rows.get(0).tempOfC, 0.001);
    }

    @Test
    public void lostThermometerStaysSilentWhileLostAlarmIsOff() throws Exception {
        // With the lost alarm off, losing the link still switches the screen to the clock.
        SharedPreferencesManager.getInstance(app).putBooleanValue(Constant.LOSTWARNNING, false);
        Activity home = connectHome();

        thermometer.disconnect();
        Thermometer.idle(INTERVAL);
        assertShowsClock(home);
        assertSilent();
    }

    /** The launcher's home screen, reconnected to the saved thermometer. */
    private Activity connectHome() throws Exception {
        Activity home = Thermometer.launch().get();
        thermometer.advertise();
        thermometer.accept();
        return home;
    }

    private void assertShowsClock(Activity home) {
        assertEquals(View.VISIBLE, home.findViewById(R.id.status).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.digitalClock).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.temp).getVisibility());
    }

    private void assertSilent() {
        assertEquals(0, sounding());
        assertFalse(vibrator().isVibrating());
        assertEquals(0, alarmsBroadcast());
    }

    /** The raw sound a MediaPlayer is playing, 0 for none. */
    private int sounding() {
        for (ShadowMediaPlayer player : players) {
            // Only a STARTED player counts, so players that have stopped report nothing. The first
            // started one wins.
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                return player.getSourceResId();
            }
        }
        return 0;
    }

    private ShadowVibrator vibrator() {
        return shadowOf(app.getSystemService(Vibrator.class));
    }

    private long alarmsBroadcast() {
        // Counts only ACTION_WANNING among all broadcasts since the test began, so acknowledgment
        // broadcasts don't inflate it.
        return broadcastActions().stream().filter(Constant.ACTION_WANNING::equals).count();
    }

    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        // The shadow application keeps every broadcast intent in the order it was sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
