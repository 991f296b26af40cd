/*
 * Opens the history screen the way a user does, from the home screen's menu. It checks the
 * calendar, the day chart, medicine logging and the memo screen against rows written straight into
 * the databases through the DAOs. follow() builds each next activity from the intent the previous
 * one started. awaitChart then polls until the background load has laid out a new chart view.
 * chart() draws that view onto a recording Canvas and turns its labels and circles into a short
 * string such as "08:30o 11:05m 14:00o", which the tests compare. Rows for a second baby name
 * check that only the current baby's data is shown.
 */
package com.vellenia.thermometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellenia.thermometer.db.DataDao;
import com.vellenia.thermometer.db.MemoDao;
import com.vellenia.thermometer.db.TakeMedicineDao;
import com.vellenia.thermometer.entity.DataInfo;
import com.vellenia.thermometer.entity.Memo;
import com.vellenia.thermometer.entity.TakeMedicine;
import com.vellenia.thermometer.util.SharedPreferencesHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** History screen (calendar, day chart, medicine log) and the memo screen, opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Saved as the current baby in setUp; rows under any other name must not appear.
     */
    private static final String BABY = "Mia";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Uses the same "yyyy-MM-dd" form as the day and date fields the DAOs store and the "date"
     * extra passed to the memo screen.
     */
    private final String today = format("yyyy-MM-dd", Calendar.getInstance());
    private final Calendar past = Calendar.getInstance();

    @Before
    public void setUp() throws Exception {
        Thermometer.resetApp();
        SharedPreferencesHelper.saveCurrBabyNickName(app, BABY);
        // Always ends on the 15th of the previous month. A run in January gives 15 December of the
        // year before, and a run on 31 March goes through 28 or 29 February and then to the 15th.
        past.add(Calendar.MONTH, -1);
        past.set(Calendar.DAY_OF_MONTH, 15);
    }

    @Test
    public void historyShowsTodayTheTappedDayAndMovesMonths() throws Exception {
        reading(BABY, today, "08:30", 36.8);
        reading("Leo", today, "10:00", 38.5);
        // Only BABY's own readings should appear: Leo's 10:00 row today must stay off the chart.
        reading(BABY, format("yyyy-MM-dd", past), "20:15", 38.2);
        HistoryActivity history = openHistory();
        TextView month = history.findViewById(R.id.daytext);
        assertEquals(format("yyyy-MM", Calendar.getInstance()), month.getText().toString());
        assertEquals("08:30o", chart(history));

        showPastDay(history);
        assertEquals(format("yyyy-MM", past), month.getText().toString());
        assertEquals("20:15o", chart(history));
        history.findViewById(R.id.memoView).performClick();
        // After a past day is tapped, the memo screen receives that day, not today, in its "date"
        // extra.
        assertEquals(format("yyyy-MM-dd", past), shadowOf(history).getNextStartedActivity().getStringExtra("date"));

        arrow(history, 3).performClick();
        arrow(history, 3).performClick();
        // Two right-arrow taps from the previous month land on the next month, which is past plus
        // two.
        past.add(Calendar.MONTH, 2);
        assertEquals(format("yyyy-MM", past), month.getText().toString());
    }

    @Test
    public void draggingTheChartHidesAndShowsTheCalendar() throws Exception {
        HistoryActivity history = openHistory();
        // Upward distance dragged, then the calendar's visibility after it
        for (int[] drag : new int[][] { { 40, View.VISIBLE }, { 60, View.GONE }, { -80, View.GONE }, { -120, View.VISIBLE } }) {
            touch(chartView(history), 100, 300, 300 - drag[0]);
            assertEquals("after " + drag[0], drag[1], history.findViewById(R.id.calendar).getVisibility());
        }
    }

    @Test
    public void medicineTimeIsStoredOnceAndChartedBesideTheReadings() throws Exception {
        version1Database(BABY, today, "08:30", 36.8); // left by an older install, upgraded when opened
        reading(BABY, today, "14:00", 37.9);
        TakeMedicine other = new TakeMedicine();
        other.setBabyName("Leo");
        other.setDay(today);
        other.setMinites("11:05");
        // Leo's medicine at the very same time must neither count for BABY nor be charted.
        new TakeMedicineDao(app).insert(other);
        HistoryActivity history = openHistory();
        // Picking 11:05 twice must still leave a single stored row.
        for (int i = 0; i < 2; i++) {
            // The current chart is kept so awaitChart waits for the one redrawn after saving.
            View before = chartView(history);
            click(history, R.string.take_medicine);
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(11, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            awaitChart(history, before);
        }
        List<TakeMedicine> stored = new TakeMedicineDao(app).getBabyInfoByName(BABY, today);
        assertEquals(1, stored.size());
        assertEquals("11:05", stored.get(0).getMinites());
        // Sorted by x: the 08:30 reading from the upgraded file, the 11:05 medicine time, then the
        // 14:00 reading.
        assertEquals("08:30o 11:05m 14:00o", chart(history));
    }

    @Test
    public void memoIsInsertedThenUpdated() throws Exception {
        HistoryActivity history = openHistory();
        MemoActivity memo = openMemo(history);
        // The stored memo has its leading and trailing spaces trimmed.
        save(memo, "  Fever at night ");
        assertTrue(memo.isFinishing());
        assertEquals("Fever at night", new MemoDao(app).getBabyInfoByName(BABY, today).getMemo());

        memo = openMemo(history);
        TextView text = memo.findViewById(R.id.memoText);
        assertEquals("Fever at night", text.getText().toString());
        // Today's memo can still be edited after it has been saved.
        assertTrue(text.isEnabled());
        save(memo, "Better");
        assertEquals("Better", new MemoDao(app).getBabyInfoByName(BABY, today).getMemo());
    }

    @Test
    public void emptyMemoIsRefused() throws Exception {
        MemoActivity memo = openMemo(openHistory());
        for (String blank : new String[] { "", "   " }) {
            // Both the empty and the all-spaces text are refused, and each shows the toast.
            save(memo, blank);
            assertEquals(app.getString(R.string.please_enter_a_memorandum), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(memo.isFinishing());
        assertNull(new MemoDao(app).getBabyInfoByName(BABY, today));
    }

    @Test
    public void pastMemoIsReadOnly() throws Exception {
        Memo stored = new Memo();
        stored.username = BABY;
        stored.date = format("yyyy-MM-dd", past);
        stored.memo = "Slept well";
        new MemoDao(app).insert(stored);
        HistoryActivity history = openHistory();
        showPastDay(history);
        MemoActivity memo = openMemo(history);
        TextView text = memo.findViewById(R.id.memoText);
        assertEquals("Slept well", text.getText().toString());
        // A memo for a past day is shown, but neither the text nor the OK button can be used.
        assertFalse(text.isEnabled());
        assertFalse(memo.findViewById(R.id.okButton).isEnabled());
    }

    private static String format(String pattern, Calendar day) {
        // SimpleDateFormat uses the default locale and time zone, the same ones the Calendar
        // instances use.
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    private void reading(String baby, String day, String minites, double tempOfC) {
        DataInfo info = new DataInfo();
        info.babyName = baby;
        info.day = day;
        info.minites = minites;
        // Hours come from the first two characters, so "08:30" gives 8.
        info.hours = Integer.parseInt(minites.substring(0, 2));
        info.tempOfC = tempOfC;
        // For example, 36.8 °C gives 36.8 × 1.8 + 32 = 98.24 °F.
        info.tempOfF = tempOfC * 1.8 + 32;
        new DataDao(app).insert(info);
    }

    /** Writes option.db as version 1 left it, without the medicine table, holding one reading. */
    private void version1Database(String baby, String day, String minites, double tempOfC) {
        File file = app.getDatabasePath("option.db");
        // In a fresh sandbox the databases directory may not exist yet, and opening the file would
        // fail without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table watcher(_id integer primary key autoincrement,babyName varchar(22),birthday varchar(22),babySex integer(22),photo varchar(100))");
        db.execSQL("create table datatable(_id integer primary key autoincrement,date long,year integer,month integer,hours integer,"
                + "coldTime integer,minites VARCHAR(20),babyName VARCHAR(20),tempOfC Double,tempOfF Double,day VARCHAR(20))");
        db.execSQL("create table memotable(_id integer primary key autoincrement,babyName varchar(22),date varchar(22),memo text(1000))");
        // Only these columns are filled; the rest of the old row, tempOfF included, stays null.
        db.execSQL("insert into datatable(babyName,day,hours,minites,tempOfC) values(?,?,?,?,?)",
                new Object[] { baby, day, Integer.parseInt(minites.substring(0, 2)), minites, tempOfC });
        // The app's helper will see this version number when it opens the file, and the test
        // expects the upgrade that adds the medicine table.
        db.setVersion(1);
        db.close();
    }

    /** Home screen → menu → history, waiting for the first chart. */
    private HistoryActivity openHistory() throws Exception {
        Activity home = Thermometer.launch().get();
        click(home, R.string.more);
        Activity more = follow(home);
        click(more, R.string.history);
        HistoryActivity history = (HistoryActivity) follow(more);
        // Passing null accepts any laid-out chart, since there is none before this one.
        awaitChart(history, null);
        return history;
    }

    private MemoActivity openMemo(HistoryActivity history) throws Exception {
        history.findViewById(R.id.memoView).performClick();
        return (MemoActivity) follow(history);
    }

    private static void save(MemoActivity memo, String text) {
        ((TextView) memo.findViewById(R.id.memoText)).setText(text);
        memo.findViewById(R.id.okButton).performClick();
    }

    /** Builds the activity that from just started, with its intent, as the system would. */
    private static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call follows the next
        // start in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so its views exist and the
        // chart load begins.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static void click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case. get(0)
        // throws if nothing matches.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The control at index 1 (left arrow) or 3 (right arrow) of the bar around the month text. */
    private static View arrow(Activity history, int index) {
        return ((ViewGroup) history.findViewById(R.id.daytext).getParent()).getChildAt(index);
    }

    private static View chartView(Activity history) {
        ViewGroup holder = history.findViewById(R.id.chart_view_day);
        // Null until the first chart has been added to the holder.
        return holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
    }

    /** Waits (bounded) for the AsynData thread's answer to lay out a new chart in place of before. */
    private static void awaitChart(Activity history, View before) throws InterruptedException {
        // At most 200 rounds of 50 ms simulated time plus 10 ms real sleep, roughly 2 s of real
        // time, before failing. The real sleep lets the background thread make progress.
        for (int i = 0; i < 200; i++) {
            Thermometer.idle(50);
            View chart = chartView(history);
            // A width above zero means the view has been laid out, so drawing it yields real x
            // positions.
            if (chart != null && chart != before && chart.getWidth() > 0) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no new chart");
    }

    /** The chart's x labels left to right, each followed by "o"/"m" per reading/medicine point drawn at its x. */
    private String chart(Activity history) {
        // Medicine points are drawn in this color; circles of any other color count as readings.
        int medicine = app.getResources().getColor(R.color.double_chart_humidity);
        TreeMap<Float, String> slots = new TreeMap<>();
        chartView(history).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Keying by x joins an x label with the points drawn at the same x. The label must
                // be drawn before its circle to give "08:30o". The TreeMap orders slots left to
                // right, and y is ignored.
                slots.merge(x, text, String::concat);
            }
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                slots.merge(cx, paint.getColor() == medicine ? "m" : "o", String::concat);
            }
        });
        return String.join(" ", slots.values());
    }

    /** Left arrow, then taps the 15th (Monday-first columns, row 0 the week of the 1st) and awaits its chart. */
    private void showPastDay(Activity history) throws InterruptedException {
        arrow(history, 1).performClick();
        View calendar = history.findViewById(R.id.calendar);
        Calendar first = (Calendar) past.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and (d + 5) % 7 maps it to Monday 0
        // through Sunday 6. Adding 14 moves two rows down to the 15th. If the 1st is a Wednesday
        // (4), this gives 2 + 14 = 16: column 2, row 2, which is where Wednesday the 15th sits.
        int index = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 14;
        // Aims at the centre of the cell in a grid of 7 columns by 6 rows.
        float x = (index % 7 + 0.5f) * calendar.getWidth() / 7;
        float y = (index / 7 + 0.5f) * calendar.getHeight() / 6;
        View before = chartView(history);
        // Down and up at the same y make a tap, not a drag.
        touch(calendar, x, y, y);
        awaitChart(history, before);
    }

    private static void touch(View view, float x, float downY, float upY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, downY, 0));
        // The up event comes 100 ms after the down event. Its y distance from the down event is
        // the drag the chart reacts to.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, upY, 0));
        Thermometer.idle(0);
    }
}
