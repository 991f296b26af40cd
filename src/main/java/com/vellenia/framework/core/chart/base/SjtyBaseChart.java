/*
 * Holds what every chart kind needs: two title arrays, three value lists that are refilled before
 * each draw, one achartengine dataset and view per period, and default x values for each period. A
 * chart kind fills mValuesx, mValuesy0 and mValuesy1, and addXYSeries turns them into series in
 * the dataset of one period. setChartSettings writes the titles and axis ranges to a renderer. The
 * weekday labels are read from string resources in the constructor, so the Context passed in must
 * be able to resolve them.
 */
package com.vellenia.framework.core.chart.base;

import android.content.Context;

import com.vellenia.thermometer.R;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * State shared by the chart kinds that SjtyChartFactory builds: the titles, the value lists the
 * subclasses fill before each draw, one dataset and view per period, and the default x values.
 * The subclasses implement SjtyChart themselves.
 */
public abstract class SjtyBaseChart {

    protected Context mContext;
    /**
     * The two title arrays are kept as given; addXYSeries makes one series for each entry of the
     * titles it receives.
     */
    protected String[] markOneTitle;
    protected String[] marktwoTitle;

    /** x and y arrays for addXYSeries; the subclasses clear and refill them on each call. */
    protected List<double[]> mValuesx = new ArrayList<double[]>();
    /**
     * mValuesy0 and mValuesy1 are two separate y lists, so one x list can feed two sets of series.
     */
    protected List<double[]> mValuesy0 = new ArrayList<double[]>();
    protected List<double[]> mValuesy1 = new ArrayList<double[]>();

    /**
     * Each period has its own dataset, so refilling one period leaves the series of the other
     * periods as they were.
     */
    protected XYMultipleSeriesDataset datasetOfDay = new XYMultipleSeriesDataset();
    protected XYMultipleSeriesDataset datasetOfWeek = new XYMultipleSeriesDataset();
    protected XYMultipleSeriesDataset datasetOfMonth = new XYMultipleSeriesDataset();
    protected XYMultipleSeriesDataset datasetOfYear = new XYMultipleSeriesDataset();

    /** Built on the first get call of each period; null until then and after delete(). */
    protected GraphicalView graphicalViewOfDay;
    protected GraphicalView graphicalViewOfWeek;
    protected GraphicalView graphicalViewOfMonth;
    protected GraphicalView graphicalViewOfYear;

    /** 默认X轴数据：小时 1 到 24 */
    protected double[] dayXValue = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
            13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24};
    /** 默认X轴数据：日 1 到 31 */
    protected double[] monthXValue = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
            17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};
    /** 默认X轴数据：月 1 到 12 */
    protected double[] yearXValue = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    /** 默认X轴标签：星期一到星期日，与日历表头的顺序一致 */
    protected String[] weekXValue;

    public SjtyBaseChart(Context context, String[] markOneTitle, String[] marktwoTitle) {
        this.mContext = context;
        this.markOneTitle = markOneTitle;
        this.marktwoTitle = marktwoTitle;
        // Built here and not in the field initialisers, because the labels need the context
        // parameter, and field initialisers run before this body can see it.
        weekXValue = new String[] {context.getString(R.string.monday),
                context.getString(R.string.tuesday), context.getString(R.string.wednesday),
                context.getString(R.string.thursday), context.getString(R.string.friday),
                context.getString(R.string.saturday), context.getString(R.string.sunday)};
    }

    /**
     * 设置图表标题、X轴范围、指定刻度的Y轴范围和坐标轴颜色。The X range is shared by every scale;
     * the Y range applies only to scale, which must be below the renderer's scale count.
     */
    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String chartTitle, String xTitle,
                                    double xMin, double xMax, double yMin, double yMax,
                                    int axesColor, int scale) {
        renderer.setChartTitle(chartTitle);
        renderer.setXTitle(xTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        // Because of the scale argument, each y axis of a two-axis renderer needs its own call
        // with its own index.
        renderer.setYAxisMin(yMin, scale);
        renderer.setYAxisMax(yMax, scale);
        renderer.setAxesColor(axesColor);
    }

    /**
     * 每个标题加入一条序列：titles[i] 的点取自 xValues.get(i) 和 yValues.get(i)，画在 scale 刻度上。
     * Both lists must hold at least titles.length arrays; each series gets as many points as the
     * shorter of its two arrays.
     */
    protected void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles,
                               List<double[]> xValues, List<double[]> yValues, int scale) {
        for (int i = 0; i < titles.length; i++) {
            // The scale index ties the series to the renderer's y axis with the same index.
            XYSeries series = new XYSeries(titles[i], scale);
            double[] xV = xValues.get(i);
            double[] yV = yValues.get(i);
            // Extra entries in the longer array are dropped: x {1, 2, 3} with y {36.5, 37} gives
            // the points (1,36.5)(2,37).
            for (int k = 0, length = Math.min(xV.length, yV.length); k < length; k++) {
                series.add(xV[k], yV[k]);
            }
            // The dataset only grows here. If a refill goes into a dataset that still holds the
            // old series, both the old and the new series are drawn.
            dataset.addSeries(series);
        }
    }
}
