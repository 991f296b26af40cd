/*
 * Builds and refreshes achartengine charts for day, week and month periods: a smoothed line for
 * the month, bars for the week, and a line for the day. Each period gets its own renderer, styled
 * once by setRenderer, and a dataset whose series are removed and rebuilt from the inherited lists
 * mValuesx and mValuesy0 on every get or update call. Those lists are shared by all periods, so
 * each call clears them before filling them again. A get method creates its GraphicalView only the
 * first time and reuses it after that. The matching update method calls repaint on that view, so
 * the get method must run first. Taps flip a Boolean view tag and report the new state to the
 * SjtyChartClickListener, if one is set.
 */
package com.vellenia.framework.core.chart.impl;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.vellenia.framework.core.chart.base.SjtyBaseChart;
import com.vellenia.framework.core.chart.base.SjtyChart;
import com.vellenia.framework.core.chart.base.SjtyChartClickListener;
import com.vellenia.thermometer.R;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;

/**
 * 折线内容实现类
 *
 */
public class SjtyChartYOfLine extends SjtyBaseChart implements SjtyChart {


    /**
     * One renderer per period keeps each chart's axis range, labels and series style apart, so
     * setting up one period does not change the others.
     */
    private XYMultipleSeriesRenderer rendererOfMonth = new XYMultipleSeriesRenderer();
    private XYMultipleSeriesRenderer rendererOfWeek = new XYMultipleSeriesRenderer();
    private XYMultipleSeriesRenderer rendererOfYear = new XYMultipleSeriesRenderer();
    private XYMultipleSeriesRenderer rendererOfDay = new XYMultipleSeriesRenderer();


    /**
     * Receives onClickStatus(true/false) on each tap toggle; may stay null, and every use checks
     * for that.
     */
    private SjtyChartClickListener mGestureDetector;
    /**
     * Holds only the first title, so the addXYSeries calls that take mTitle build exactly one
     * series.
     */
    private String[] mTitle = new String[1];
    int color2, color1;

    /**
     * color must have at least two entries and markOneTitle at least one, or the array reads below
     * throw. Only color2 (color[0]) is used for drawing in this code.
     */
    public SjtyChartYOfLine(Context context, String[] markOneTitle, String[] markTwoTitle, int[] color) {
        super(context, markOneTitle, markTwoTitle);
        this.color2 = color[0];
        this.color1 = color[1];

        mTitle[0] = markOneTitle[0];
        // Runs after the superclass constructor, so setRenderer can read mContext from the
        // resources it loads.
        init();
    }

    private void init() {
        rendererOfMonth = setRenderer(rendererOfMonth);
        rendererOfWeek = setRenderer(rendererOfWeek);
        rendererOfDay = setRenderer(rendererOfDay);
    }


    /**
     * 设置标题、X,和Y轴坐标字体大小颜色等
     */
    public XYMultipleSeriesRenderer setRenderer(XYMultipleSeriesRenderer renderer) {
        // Sizes come from dimension resources, so the text scales with screen density; only the
        // axis title size is a fixed 40.
        renderer.setAxisTitleTextSize(40);
        renderer.setChartTitleTextSize(mContext.getResources().getDimension(R.dimen.chart_labelsTextSize));
        renderer.setLabelsTextSize(mContext.getResources().getDimension(R.dimen.chart_labelsTextSize));
        renderer.setLegendTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.chart_legendTextSize));
        //设置点的大小
        renderer.setPointSize(8f);
        int[] margins = {mContext.getResources().getDimensionPixelOffset(R.dimen.chart_margins_top),
                mContext.getResources().getDimensionPixelOffset(R.dimen.chart_margins_left),
                mContext.getResources().getDimensionPixelOffset(R.dimen.chart_margins_bottom),
                mContext.getResources().getDimensionPixelOffset(R.dimen.chart_margins_right)
        };
        renderer.setMargins(margins);
        renderer.setShowGridX(true);
        renderer.setShowGridY(true);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.CENTER);
        // Allows pan and zoom on X only; the week and month charts switch panning off again later.
        renderer.setPanEnabled(true, false);
        renderer.setZoomEnabled(true, false);

        renderer.setLabelsColor(mContext.getResources().getColor(R.color.grey));
        renderer.setXLabelsColor(mContext.getResources().getColor(R.color.grey));
        renderer.setYLabelsColor(0, mContext.getResources().getColor(R.color.grey));
        renderer.setMarginsColor(mContext.getResources().getColor(R.color.activity_bg));
        // With one color the loop runs once, using styles[0] (CIRCLE); the POINT style is never
        // reached. Each call adds a series renderer at index 0, so calling this twice on the same
        // renderer leaves two series renderers.
        int[] colors = {color2};
        PointStyle[] styles = {PointStyle.CIRCLE, PointStyle.POINT};

        for (int i = 0, length = colors.length; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStyle(styles[i]);
            r.setLineWidth(mContext.getResources().getDimension(R.dimen.chart_linewidth));
            r.setChartValuesTextSize(mContext.getResources().getDimension(R.dimen.chartValuesTextSize));
            // The value labels are placed 30 units away from their points, so the labels drawn on
            // each point stay off the line.
            r.setDisplayChartValuesDistance(30);//设置数值与图像的距离

            // 实心点
            r.setFillPoints(true);
            // 显示点数据
            r.setDisplayChartValues(true);

            renderer.addSeriesRenderer(0, r);
        }
        //设置每个圆柱图之间的距离
        renderer.setBarSpacing(0.5d);

        return renderer;
    }


    @Override
    public GraphicalView getMonthGraphicalView(double[] valuesy0, double[] valuesy1, double[] xValue, double yMin, double yMax) {
        // Clear the shared lists first, because the other periods fill the same lists.
        mValuesx.clear();
        mValuesy1.clear();
        mValuesy0.clear();

        if (xValue == null) {
            mValuesx.add(monthXValue);
        } else {
            mValuesx.add(xValue);
        }
        mValuesy0.add(valuesy0);
        rendererOfMonth.setXLabels(10);
        rendererOfMonth.setYLabels(5);
        rendererOfMonth.setPanEnabled(false, false);
        // X runs from 0.5 to 31 so that day 1 and day 31 both sit half a unit inside the plot.
        setChartSettings(rendererOfMonth, "", "", 0.5, 31, yMin, yMax, color2, 0);
        // Removing from the last index down keeps the lower indices valid while series are being
        // removed.
        for (int i = datasetOfMonth.getSeriesCount() - 1; i >= 0; i--) {
            datasetOfMonth.removeSeries(i);
        }
        addXYSeries(datasetOfMonth, mTitle, mValuesx, mValuesy0, 0);
        // On later calls the existing view is kept and only its dataset has changed; the view's
        // tag starts as false, meaning "not clicked".
        if (graphicalViewOfMonth == null) {
            graphicalViewOfMonth = ChartFactory.getCubeLineChartView(mContext, datasetOfMonth, rendererOfMonth, 0);
            graphicalViewOfMonth.setTag(false);
            // 每次点击切换点击状态
            graphicalViewOfMonth.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every MotionEvent goes to detectorMonuth, which flips the tag and the
                    // listener state once per single tap. Returning false leaves each event to the
                    // GraphicalView's own handling.
                    detectorMonuth.onTouchEvent(event);
                    return false;
                }

            });
        }

        return graphicalViewOfMonth;

    }

    @Override
    public void updateMonthView(double[] valuesy0, double[] valuesy1, double[] xValue) {
        mValuesx.clear();
        mValuesy0.clear();
        mValuesy1.clear();
        int count = 0;
        // 值为0的点替换为-2
        for (int i = 0; i < valuesy0.length; i++) {
            if (valuesy0[i] == 0) {
                valuesy0[i] = -2;
            }
        }
        mValuesy0.add(valuesy0);

        if (xValue == null) {
            mValuesx.add(monthXValue);
        } else {
            mValuesx.add(xValue);
        }
        count = datasetOfMonth.getSeriesCount();
        for (int i = count - 1; i >= 0; i--) {
            // 取得某条线的点集
            XYSeries xySeries = datasetOfMonth.getSeriesAt(i);
            // Each series is emptied before it is removed from the dataset.
            xySeries.clear();
            datasetOfMonth.removeSeries(i);
        }
        addXYSeries(datasetOfMonth, mTitle, mValuesx, mValuesy0, 0);
        // Throws a NullPointerException if getMonthGraphicalView has not created the view yet, or
        // if delete() has run since then.
        graphicalViewOfMonth.repaint();
    }


    @Override
    public GraphicalView getWeekGraphicalView(String[] xTextLabels, double[] valuesy0, double[] valuesy1, double yMin, double yMax, String type) {
        mValuesx.clear();
        mValuesy0.clear();
        mValuesy1.clear();
        mValuesy0.add(valuesy0);
        // Two arrays are stored, but addXYSeries reads only as many arrays as mTitle has titles
        // (one), so only valuesy0 becomes bars.
        mValuesy0.add(valuesy1);

        double[] xlabel = {1, 2, 3, 4, 5, 6, 7};
        // 存放每一点的数据
        mValuesx.add(xlabel);

        if (xTextLabels == null) {
            xTextLabels = weekXValue;
        }
        for (int i = datasetOfWeek.getSeriesCount() - 1; i >= 0; i--) {
            datasetOfWeek.removeSeries(i);
        }
        // CategorySeries.toXYSeries places the values at x = 1, 2, 3 and so on, which lines up
        // with the text labels at i + 1 and the 0.5 to 7.5 range.
        addXYSeries(datasetOfWeek, mTitle, mValuesy0);

        // Labels go at positions 1..n. Adding a label at a position that already has one replaces
        // it, but positions past n keep labels from earlier calls.
        for (int i = 0; i < xTextLabels.length; i++) {
            rendererOfWeek.addXTextLabel(i + 1, xTextLabels[i]);
        }
        // A count of 0 hides the numeric X labels, so only the weekday text labels are shown.
        rendererOfWeek.setXLabels(0);
        rendererOfWeek.setYLabels(5);
        rendererOfWeek.setXLabelsAlign(Paint.Align.CENTER);
        rendererOfWeek.setYLabelsAlign(Paint.Align.RIGHT);
        setChartSettings(rendererOfWeek, "", "", 0.5, 7.5, yMin, yMax, mContext.getResources().getColor(R.color.grey), 0);
        rendererOfWeek.setPanEnabled(false, false);
        rendererOfWeek.setZoomEnabled(false, false);
        // 每个图表之间的宽度
        rendererOfWeek.setBarSpacing(0.5d);
        if (graphicalViewOfWeek == null) {
            graphicalViewOfWeek = ChartFactory.getBarChartView(mContext, datasetOfWeek, rendererOfWeek, BarChart.Type.DEFAULT);
            graphicalViewOfWeek.setTag(false);
            graphicalViewOfWeek.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger-up event toggles the state, so each tap counts once no
                    // matter how many move events come before it. Returning false still lets the
                    // chart handle every event.
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    boolean tag = (Boolean) graphicalViewOfWeek.getTag();
                    if (!tag) {
                        if (mGestureDetector != null) {
                            mGestureDetector.onClickStatus(true);
                        }
                        graphicalViewOfWeek.setTag(true);
                    } else {
                        if (mGestureDetector != null) {
                            mGestureDetector.onClickStatus(false);
                        }
                        graphicalViewOfWeek.setTag(false);
                    }
                    return false;
                }
            });
        }
        return graphicalViewOfWeek;
    }

    @Override
    public void updateWeekView(String[] xTextLabels, double[] valuesy0, double[] valuesy1) {
        mValuesx.clear();
        mValuesy0.clear();
        mValuesy1.clear();
        int count = 0;
        mValuesy0.add(valuesy0);
        mValuesy0.add(valuesy1);
        double[] xlabel = {1, 2, 3, 4, 5, 6, 7};
        mValuesx.add(xlabel);
        if (xTextLabels == null) {
            xTextLabels = weekXValue;
        }

        // The rebuild follows the same order as getWeekGraphicalView: empty and remove the old
        // series, set the labels, then add the new series. The week view must already exist for
        // the repaint below.
        count = datasetOfWeek.getSeriesCount();

        for (int i = count - 1; i >= 0; i--) {
            XYSeries xySeries = datasetOfWeek.getSeriesAt(i);
            xySeries.clear();
            datasetOfWeek.removeSeries(i);
        }
        for (int i = 0; i < xTextLabels.length; i++) {
            rendererOfWeek.addXTextLabel(i + 1, xTextLabels[i]);
        }

        addXYSeries(datasetOfWeek, mTitle, mValuesy0);
        // 刷新图表
        graphicalViewOfWeek.repaint();

    }

    @Override
    public GraphicalView getYearGraphicalView(double[] valuesy0, double[] valuesy1, double yMin, double yMax) {
        // No year chart is built; callers receive null.
        return null;
    }

    @Override
    public void updateYearView(double[] valuesy0, double[] valuesy1) {

    }

    @Override
    public void updateDayView(double[] valuesy0, double[] xValue) {

        mValuesy0.clear();
        mValuesy1.clear();
        mValuesx.clear();
        int count = 0;
        // With no xValue the default hour positions are used.
        if (xValue == null) {
            mValuesx.add(dayXValue);
        } else {
            mValuesx.add(xValue);
        }
        mValuesy0.add(valuesy0);
        count = datasetOfDay.getSeriesCount();
        for (int i = count - 1; i >= 0; i--) {
            // 取得某条线的点集
            XYSeries xySeries = datasetOfDay.getSeriesAt(i);
            xySeries.clear();
            datasetOfDay.removeSeries(i);
        }
        Log.d("StepOrCal", "dlr fffffss::::::" + datasetOfDay.getSeriesCount() + ":::" + mValuesx.size() + "::" + mValuesy0.size());
        // Uses the inherited markOneTitle, not mTitle, matching the five-argument overload of
        // getDayGraphicalView.
        addXYSeries(datasetOfDay, markOneTitle, mValuesx, mValuesy0, 0);
        // Needs graphicalViewOfDay from one of the getDayGraphicalView overloads; otherwise it
        // throws a NullPointerException.
        graphicalViewOfDay.repaint();
    }


    @Override
    public GraphicalView getDayGraphicalView(double[] valuesy0, double[] xValue, double yMin, double yMax) {
        mValuesx.clear();
        mValuesy1.clear();
        mValuesy0.clear();
        //当xValue为空时，使用默认的小时作为X轴数据
        if (xValue == null) {
            mValuesx.add(dayXValue);
        } else {
            mValuesx.add(xValue);
        }
        mValuesy0.add(valuesy0);

        // X runs from 0.5 to 24, one unit per hour slot.
        setChartSettings(rendererOfDay, "", "", 0.5, 24, yMin, yMax, mContext.getResources().getColor(R.color.grey), 0);
        for (int i = datasetOfDay.getSeriesCount() - 1; i >= 0; i--) {
            datasetOfDay.removeSeries(i);
        }
        addXYSeries(datasetOfDay, markOneTitle, mValuesx, mValuesy0, 0);
        rendererOfDay.setXLabels(10);
        rendererOfDay.setYLabels(4);

        // The view is shared with the seven-point overload below, so whichever overload runs first
        // decides the listeners: this one adds tap toggling, the other adds the pan listener.
        if (graphicalViewOfDay == null) {
            graphicalViewOfDay = ChartFactory.getLineChartView(mContext, datasetOfDay, rendererOfDay);
            graphicalViewOfDay.setTag(false);
            graphicalViewOfDay.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Hands the event to detectorDay, which toggles the state on each single tap.
                    detectorDay.onTouchEvent(event);
                    return false;
                }
            });
        }
        return graphicalViewOfDay;
    }


    @Override
    public GraphicalView getDayGraphicalView(String[] xTextLabels, double[] valuesy0, double[] valuesy1, double yMin, double yMax) {
        mValuesx.clear();

        // Unlike the other get methods, mValuesy1 is not cleared here, and valuesy1 is not stored.
        mValuesy0.clear();

        mValuesy0.add(valuesy0);

        double[] xlabel = {1, 2, 3, 4, 5, 6, 7};
        // 存放每一点的数据
        mValuesx.add(xlabel);

        if (xTextLabels == null) {
            xTextLabels = weekXValue;
        }
        for (int i = datasetOfDay.getSeriesCount() - 1; i >= 0; i--) {
            datasetOfDay.removeSeries(i);
        }
        addXYSeries(datasetOfDay, mTitle, mValuesy0);

        for (int i = 0; i < xTextLabels.length; i++) {
            rendererOfDay.addXTextLabel(i + 1, xTextLabels[i]);
        }
        rendererOfDay.setXLabels(0);
        // Six Y labels here, against four in the hourly overload; both write to the same
        // rendererOfDay, so the call made last decides.
        rendererOfDay.setYLabels(6);


        // Same 0.5 to 7.5 range as the week chart, so the seven category points at x = 1..7 each
        // sit half a unit inside the edges.
        setChartSettings(rendererOfDay, "", "", 0.5, 7.5, yMin, yMax, color2, 0);
        if (graphicalViewOfDay == null) {
            graphicalViewOfDay = ChartFactory.getLineChartView(mContext, datasetOfDay, rendererOfDay);
            // The PanListener is registered once, with the view. Each pan then scrolls the view
            // 300 pixels to the right.
            graphicalViewOfDay.addPanListener(new PanListener() {

                @Override
                public void panApplied() {
                    Log.d("StepOrCal", "dlr :::::::::::::ooopppp");
                    graphicalViewOfDay.scrollBy(300, 0);
                }
            });
        }
        return graphicalViewOfDay;
    }

    /**
     * 按标题数量把每组数值作为一条序列加入数据集
     */
    public void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles, List<double[]> values) {
        // The loop follows titles, so values must hold at least titles.length arrays, or
        // values.get throws. Extra arrays are ignored, and an empty array gives an empty series.
        for (int i = 0, length = titles.length; i < length; i++) {
            CategorySeries series = new CategorySeries(titles[i]);
            double[] v = values.get(i);

            // Each value is added without an x; toXYSeries later gives the k-th value the x
            // position k + 1.
            for (int k = 0, seriesLength = v.length; k < seriesLength; k++) {
                series.add(v[k]);

            }
            dataset.addSeries(series.toXYSeries());
        }
    }


    @Override
    public void updateDayView(String[] xTextLabels, double[] valuesy0, double[] valuesy1, double yMin, double yMaxT) {
        // Clears mValuesy1 nowhere and keeps the current yMin, yMaxT and axis settings; only the
        // data and labels change.
        mValuesx.clear();
        mValuesy0.clear();
        int count = 0;
        mValuesy0.add(valuesy0);
        double[] xlabel = {1, 2, 3, 4, 5, 6, 7};
        mValuesx.add(xlabel);
        if (xTextLabels == null) {
            xTextLabels = weekXValue;
        }
        count = datasetOfDay.getSeriesCount();

        for (int i = count - 1; i >= 0; i--) {
            XYSeries xySeries = datasetOfDay.getSeriesAt(i);
            xySeries.clear();
            datasetOfDay.removeSeries(i);
        }
        // Labels are written again at positions 1..n, replacing the labels at those positions.
        for (int i = 0; i < xTextLabels.length; i++) {
            rendererOfDay.addXTextLabel(i + 1, xTextLabels[i]);
        }
        addXYSeries(datasetOfDay, mTitle, mValuesy0);
        // 刷新图表
        Log.d("StepOrCal", "dlr vvvvvvvvv::::::" + datasetOfDay.getSeriesCount() + ":::" + mValuesx.size() + "::" + mValuesy0.size());
        graphicalViewOfDay.repaint();
    }


    @Override
    public void setGestureDetector(SjtyChartClickListener detector) {
        // Passing null stops the click reports; the tap handlers still flip the view tags.
        this.mGestureDetector = detector;
    }


    @Override
    public void delete() {
        // Drops the references so that the next get call builds a new view with new listeners. The
        // datasets and renderers keep their current contents.
        graphicalViewOfMonth = null;
        graphicalViewOfWeek = null;
        graphicalViewOfYear = null;
        graphicalViewOfDay = null;
    }

    /**
     * Base listener that ignores every gesture; the detectors below override only onSingleTapUp.
     */
    class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

    }

    /**
     * Built while the fields are initialized, with the mContext the superclass constructor left;
     * it is attached only to the hourly day view.
     */
    private GestureDetector detectorDay = new GestureDetector(mContext, new GestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The tag must already be a Boolean, as set when the view is created; the cast fails
            // on a view whose tag was never set.
            boolean tag = (Boolean) graphicalViewOfDay.getTag();
            if (!tag) {
                if (mGestureDetector != null) {
                    mGestureDetector.onClickStatus(true);
                }
                graphicalViewOfDay.setTag(true);
            } else {
                if (mGestureDetector != null) {
                    mGestureDetector.onClickStatus(false);
                }
                graphicalViewOfDay.setTag(false);
            }
            // Returns the base result (false) once the toggle is done, so the tap is not reported
            // as consumed.
            return super.onSingleTapUp(e);
        }
    });

    /**
     * Same toggle as detectorDay, for the month view: false becomes true with onClickStatus(true),
     * and true goes back to false with onClickStatus(false).
     */
    private GestureDetector detectorMonuth = new GestureDetector(mContext, new GestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean tag = (Boolean) graphicalViewOfMonth.getTag();
            if (!tag) {
                if (mGestureDetector != null) {
                    mGestureDetector.onClickStatus(true);
                }
                graphicalViewOfMonth.setTag(true);
            } else {
                if (mGestureDetector != null) {
                    mGestureDetector.onClickStatus(false);
                }
                graphicalViewOfMonth.setTag(false);
            }
            return super.onSingleTapUp(e);
        }
    });


}
