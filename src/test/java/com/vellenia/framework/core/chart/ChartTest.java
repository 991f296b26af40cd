/*
 * Robolectric checks of the factory's three chart kinds and of ChartView. Each chart check builds
 * views with the get methods, refills them with the update methods, and reads the plotted points
 * back from the view's dataset, so the same GraphicalView object must show the new data. Label
 * checks draw the view onto a canvas that records every text. Further checks cover unknown chart
 * types, the click toggle that the gesture listener receives, and where ChartView places its
 * labels in Celsius and in Fahrenheit.
 */
package com.vellenia.framework.core.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.vellenia.framework.core.chart.base.SjtyChart;
import com.vellenia.framework.core.chart.base.SjtyChartFactory;
import com.vellenia.framework.core.chart.impl.SjtyChartDoubleY;
import com.vellenia.framework.core.chart.impl.SjtyChartYOfContrast;
import com.vellenia.framework.core.chart.impl.SjtyChartYOfLine;
import com.vellenia.thermometer.R;
import com.vellenia.thermometer.Thermometer;
import com.vellenia.thermometer.view.ChartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chart framework the screens draw with, and the ChartView that draws a list of readings. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    /**
     * Colours given to SjtyChartFactory with every chart built here.
     */
    private static final int[] COLORS = {0xff0000ff, 0xffff0000};
    private Context context;

    @Before
    public void setUp() throws Exception {
        Thermometer.resetApp();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void lineChartViewsHoldTheGivenValues() {
        // One title with no second title gives the single-line kind.
        SjtyChart chart = create(new String[] {"°C"}, null, "chartyofline");
        assertTrue(chart instanceof SjtyChartYOfLine);
        // No x array is given, so x comes from the day defaults and the two readings land at 1 and
        // 2.
        GraphicalView day = chart.getDayGraphicalView(new double[] {36.5, 37}, null, 35, 42);
        assertSeries(day, "(1,36.5)(2,37)");
        // The update gives x explicitly, so the points move to 3 and 4 in the same view object.
        chart.updateDayView(new double[] {38, 38.5}, new double[] {3, 4});
        assertSeries(day, "(3,38)(4,38.5)");
        GraphicalView week = chart.getWeekGraphicalView(null, new double[] {36, 37, 38}, new double[] {1}, 35, 42, null);
        assertSeries(week, "(1,36)(2,37)(3,38)");
        // The week labels are the weekday names from resources, Monday among them.
        assertTrue(draw(week).texts.contains(context.getString(R.string.monday)));
        chart.updateWeekView(null, new double[] {39}, new double[] {1});
        assertSeries(week, "(1,39)");
        // The third argument can be an x array; null falls back to days 1, 2 and so on.
        GraphicalView month = chart.getMonthGraphicalView(new double[] {36.1, 36.2}, null, null, 35, 42);
        assertSeries(month, "(1,36.1)(2,36.2)");
        // The x array 5 puts the single reading on day 5.
        chart.updateMonthView(new double[] {36.3}, null, new double[] {5});
        assertSeries(month, "(5,36.3)");
        // After delete(), the next get builds a new view holding only the new values.
        chart.delete();
        assertSeries(chart.getMonthGraphicalView(new double[] {36.4}, null, null, 35, 42), "(1,36.4)");

        // The home screen's day chart: labelled readings at x = 1, 2, ...
        SjtyChart home = create(new String[] {"°C"}, null, "chartyofline");
        // The label form takes string x labels and draws the readings at positions 1, 2 and so on,
        // with the labels on the axis.
        GraphicalView labelled = home.getDayGraphicalView(new String[] {"08:00", "09:00"}, new double[] {36.6, 37.1}, null, 35, 42);
        assertSeries(labelled, "(1,36.6)(2,37.1)");
        assertTrue(draw(labelled).texts.containsAll(Arrays.asList("08:00", "09:00")));
        // An update with longer lists adds a third point and its label to the existing view.
        home.updateDayView(new String[] {"08:00", "09:00", "10:00"}, new double[] {36.6, 37.1, 37.9}, null, 35, 42);
        assertSeries(labelled, "(1,36.6)(2,37.1)(3,37.9)");
        assertTrue(draw(labelled).texts.contains("10:00"));
    }

    @Test
    public void doubleYChartViewsHoldTheGivenValues() {
        SjtyChart chart = create(new String[] {"°C"}, new String[] {"M"}, "doubley");
        assertTrue(chart instanceof SjtyChartDoubleY);
        // The second array is a second series with its own points, listed after the first.
        GraphicalView day = chart.getDayGraphicalView(new double[] {36, 37}, new double[] {1, 0}, 42, 2);
        assertSeries(day, "(1,36)(2,37)", "(1,1)(2,0)");
        // Builds 13 hourly readings of 37 and the matching expected text (1,37)...(13,37).
        double[] hours = new double[13];
        StringBuilder byHour = new StringBuilder();
        for (int h = 1; h <= 13; h++) {
            hours[h - 1] = 37;
            byHour.append('(').append(h).append(",37)");
        }
        // The two y arrays may differ in length; each series keeps its own number of points.
        chart.updateDayView(hours, new double[] {1});
        assertSeries(day, byHour.toString(), "(1,1)");
        GraphicalView week = chart.getWeekGraphicalView(null, new double[] {36, 37}, new double[] {1, 2}, 42, 3, null);
        assertSeries(week, "(1,36)(2,37)", "(1,1)(2,2)");
        // Sunday is drawn as well, so the labels cover the whole week.
        assertTrue(draw(week).texts.contains(context.getString(R.string.sunday)));
        chart.updateWeekView(null, new double[] {38}, new double[] {0});
        assertSeries(week, "(1,38)", "(1,0)");
        GraphicalView month = chart.getMonthGraphicalView(new double[] {36, 37}, new double[] {1, 0}, null, 42, 2);
        assertSeries(month, "(1,36)(2,37)", "(1,1)(2,0)");
        // The x value 4 applies to both series.
        chart.updateMonthView(new double[] {38}, new double[] {1}, new double[] {4});
        assertSeries(month, "(4,38)", "(4,1)");
        GraphicalView year = chart.getYearGraphicalView(new double[] {36.5}, new double[] {2}, 42, 3);
        assertSeries(year, "(1,36.5)", "(1,2)");
        assertEquals(12, year.getRenderer().getXLabels()); // the twelve months
        chart.updateYearView(new double[] {37, 37.5}, new double[] {0, 1});
        assertSeries(year, "(1,37)(2,37.5)", "(1,0)(2,1)");
        // The day view still holds its own data after the year update, so each period's series
        // stay apart.
        assertSeries(day, byHour.toString(), "(1,1)");
        chart.delete();
        // After delete(), both series of the new view hold only the new values.
        assertSeries(chart.getMonthGraphicalView(new double[] {35}, new double[] {0}, null, 42, 2), "(1,35)", "(1,0)");

        // The history screen's two titles: readings as a line and medicine as points, by label.
        SjtyChart history = create(new String[] {"°C", "M"}, null, "doubley");
        GraphicalView labelled = history.getDayGraphicalView(new String[] {"08:00", "09:00"}, new double[] {36, 37}, new double[] {0, 1}, 35, 42);
        assertSeries(labelled, "(1,36)(2,37)", "(1,0)(2,1)");
        assertTrue(draw(labelled).texts.contains("09:00"));
        // A null label array shrinks both series to the single new point.
        history.updateDayView(null, new double[] {38}, new double[] {1}, 35, 42);
        assertSeries(labelled, "(1,38)", "(1,1)");
        // With no labels given, the next draw shows weekday names instead, Tuesday among them.
        assertTrue(draw(labelled).texts.contains(context.getString(R.string.tuesday)));
    }

    @Test
    public void contrastChartViewsHoldTheGivenValues() {
        // Titles in both arrays select the contrast kind.
        SjtyChart chart = create(new String[] {"A"}, new String[] {"B"}, "chartyofcontrast");
        assertTrue(chart instanceof SjtyChartYOfContrast);
        GraphicalView day = chart.getDayGraphicalView(new double[] {36, 37}, new double[] {35, 36}, 30, 42);
        assertSeries(day, "(1,36)(2,37)", "(1,35)(2,36)");
        chart.updateDayView(new double[] {38}, new double[] {39});
        assertSeries(day, "(1,38)", "(1,39)");
        // This week call passes "linechart" as its last argument; the check asks only for the
        // points and the weekday labels.
        GraphicalView week = chart.getWeekGraphicalView(null, new double[] {36}, new double[] {35}, 30, 42, "linechart");
        assertSeries(week, "(1,36)", "(1,35)");
        assertTrue(draw(week).texts.contains(context.getString(R.string.monday)));
        // The labels w1 replace the weekday names, and the two-point arrays extend both series.
        chart.updateWeekView(new String[] {"w1"}, new double[] {37, 38}, new double[] {36, 35});
        assertSeries(week, "(1,37)(2,38)", "(1,36)(2,35)");
        assertTrue(draw(week).texts.contains("w1"));
        GraphicalView month = chart.getMonthGraphicalView(new double[] {36}, new double[] {37}, null, 30, 42);
        assertSeries(month, "(1,36)", "(1,37)");
        chart.updateMonthView(new double[] {38}, new double[] {39}, new double[] {9});
        assertSeries(month, "(9,38)", "(9,39)");
        // The year view takes two y arrays, with x filled in as the months 1, 2 and so on.
        GraphicalView year = chart.getYearGraphicalView(new double[] {5, 6}, new double[] {7, 8}, 10, 0);
        assertSeries(year, "(1,5)(2,6)", "(1,7)(2,8)");
        chart.updateYearView(new double[] {9}, new double[] {1});
        assertSeries(year, "(1,9)", "(1,1)");
        chart.delete();
        assertSeries(chart.getYearGraphicalView(new double[] {2}, new double[] {3}, 10, 0), "(1,2)", "(1,3)");
    }

    @Test
    public void otherChartTypesGiveNull() {
        // Names the factory does not build, and null, give no chart. Each type is also the
        // assertion message, so a failure names the type.
        for (String type : new String[] {"barchart", "linechart", "chartyofbar", "pie", null}) {
            assertNull(type, create(new String[] {"A"}, new String[] {"B"}, type));
        }
    }

    @Test
    public void touchingAChartTogglesTheClickStateTheListenerHears() {
        List<Boolean> heard = new ArrayList<Boolean>();
        SjtyChart line = create(new String[] {"°C"}, null, "chartyofline");
        SjtyChart contrast = create(new String[] {"A"}, new String[] {"B"}, "chartyofcontrast");
        SjtyChart doubleY = create(new String[] {"°C"}, new String[] {"M"}, "doubley");
        for (SjtyChart chart : Arrays.asList(line, contrast, doubleY)) {
            // heard::add records every Boolean that a chart reports.
            chart.setGestureDetector(heard::add);
        }
        // Day, week and month views from all three kinds, plus the double-y month view; each must
        // report taps on its own.
        View[] views = {line.getDayGraphicalView(new double[] {36}, null, 35, 42),
                line.getWeekGraphicalView(null, new double[] {36}, null, 35, 42, null),
                line.getMonthGraphicalView(new double[] {36}, null, null, 35, 42),
                contrast.getDayGraphicalView(new double[] {36}, new double[] {35}, 30, 42),
                contrast.getWeekGraphicalView(null, new double[] {36}, new double[] {35}, 30, 42, "linechart"),
                contrast.getMonthGraphicalView(new double[] {36}, new double[] {37}, null, 30, 42),
                doubleY.getMonthGraphicalView(new double[] {36}, new double[] {1}, null, 42, 2)};
        for (View view : views) {
            // Cleared for each view, so every view must report exactly true and then false for its
            // two taps.
            heard.clear();
            for (long tap = 0; tap < 2; tap++) {
                // The taps are a second apart, and each up follows its down by 50 ms, so every
                // pair reads as a separate short tap.
                touch(view, MotionEvent.ACTION_DOWN, tap * 1000);
                touch(view, MotionEvent.ACTION_UP, tap * 1000);
            }
            assertEquals(Arrays.asList(true, false), heard);
        }
    }

    @Test
    public void chartViewDrawsReadingsInTheUnitsScale() {
        WindowManager windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ArrayList<String> times = new ArrayList<String>(Arrays.asList("08:00", "09:00", "10:00"));

        // From a layout: yPoint 540 and yLength 520 give Celsius 20 px a half degree.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.yPoint, "540px").addAttribute(R.attr.yLength, "520px").build();
        ChartView celsius = new ChartView(context, attrs);
        celsius.setInfo(times, new ArrayList<String>(Arrays.asList("37.5", "0.0", "38.0")), windows.getDefaultDisplay(), 0);
        Recorder drawn = draw(celsius);
        // The placed text is the reading plus its unit, followed by the baseline y; printing the
        // whole list makes a failure show every label.
        assertTrue(drawn.placed.toString(), drawn.placed.contains("37.5\u00b0C@220.0"));
        // 37.5 and 38.0 sit 20 px apart, the half degree of this scale, and the higher reading has
        // the smaller y.
        assertTrue(drawn.placed.contains("38.0\u00b0C@200.0"));
        // Time labels are placed on a baseline of their own, apart from the reading labels.
        assertTrue(drawn.placed.contains("09:00@570.0"));
        // The middle 0.0 entry gets no label, and exactly one bitmap is drawn for this list.
        assertFalse(drawn.texts.stream().anyMatch(text -> text.startsWith("0.0")));
        assertEquals(1, drawn.bitmapTops.size());

        // From code: yLength 570 over the 23 Fahrenheit labels gives 23 px a degree.
        ChartView fahrenheit = new ChartView(context);
        // The last argument 1 switches the labels to °F, as the placed texts below show.
        fahrenheit.setInfo(times, new ArrayList<String>(Arrays.asList("99.5", "0.0", "98.0")), windows.getDefaultDisplay(), 1);
        drawn = draw(fahrenheit);
        // 99.5 and 98.0 are 1.5 degrees apart: 244.0 - 209.5 = 34.5, which is 1.5 × 23 px.
        assertTrue(drawn.placed.toString(), drawn.placed.contains("99.5\u00b0F@209.5"));
        assertTrue(drawn.placed.contains("98.0\u00b0F@244.0"));
        assertEquals(264 - 0.6 * 23, drawn.bitmapTops.get(0), 0.01); // medicine at 98.6 °F, 0.6 degree above the 98.0 point at 264
    }

    /**
     * Every chart here comes from the factory with the same colours.
     */
    private SjtyChart create(String[] markOne, String[] markTwo, String type) {
        return SjtyChartFactory.createChart(context, markOne, markTwo, type, COLORS);
    }

    /** The view's series, each as "(x,y)(x,y)...". */
    private static void assertSeries(GraphicalView view, String... expected) {
        // Turns each series into one string, so the whole dataset is compared in one assertEquals
        // and a wrong series count fails as well.
        List<String> plotted = new ArrayList<String>();
        for (int i = 0; i < view.getDataset().getSeriesCount(); i++) {
            XYSeries series = view.getDataset().getSeriesAt(i);
            StringBuilder points = new StringBuilder();
            for (int k = 0; k < series.getItemCount(); k++) {
                points.append('(').append(number(series.getX(k))).append(',').append(number(series.getY(k))).append(')');
            }
            plotted.add(points.toString());
        }
        assertEquals(Arrays.asList(expected), plotted);
    }

    private static String number(double value) {
        // Drops a trailing .0 so whole numbers match the expected strings: 37.0 gives "37", while
        // 36.5 stays "36.5".
        return String.valueOf(value).replaceAll("\\.0$", "");
    }

    private static Recorder draw(View view) {
        // The view is never attached to a window, so this layout gives it its 1200x800 size before
        // it draws.
        view.layout(0, 0, 1200, 800);
        Recorder recorder = new Recorder();
        // view.draw calls the view's own onDraw with the recorder, so each drawText(String, x, y,
        // Paint) and drawBitmap(bitmap, left, top, Paint) ends up in the recorder's lists.
        view.draw(recorder);
        return recorder;
    }

    private static void touch(View view, int action, long time) {
        // Down and up share one down time, and the up's event time is 50 ms later; both land at
        // (100, 100).
        MotionEvent event = MotionEvent.obtain(time, time + (action == MotionEvent.ACTION_UP ? 50 : 0), action, 100, 100, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A canvas that notes each text, alone and with its baseline, and the top of each bitmap drawn on it. */
    private static class Recorder extends Canvas {
        /**
         * texts holds the strings alone for membership checks; placed holds each one as "text@y",
         * with y its baseline.
         */
        final List<String> texts = new ArrayList<String>();
        final List<String> placed = new ArrayList<String>();
        final List<Float> bitmapTops = new ArrayList<Float>();

        Recorder() {
            // Backed by a real bitmap of the layout size, so draw calls that are not overridden
            // still have a target.
            super(Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only recorded here, not painted, so the checks see exactly the strings and baselines
            // the view asked for.
            texts.add(text);
            placed.add(text + "@" + y);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Only the top is kept; the Fahrenheit check compares it with the expected y of the
            // medicine mark.
            bitmapTops.add(top);
        }
    }
}
