// Stand-in for the AChartEngine chart library, holding only the members this project calls.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Settings for a whole chart and its series renderers. There is one X range; each scale (one by
 * default) has its own Y range, picked by a series' scale number. GraphicalView draws with the
 * axis ranges, margins, labels text size and X labels colour, point size, series renderers and X
 * text labels; the other settings are only kept.
 */
public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> mSeriesRenderers = new ArrayList<XYSeriesRenderer>();
    private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();

    /**
     * Every axis bound starts at 0 here and has no unset state, unlike AChartEngine, where a bound
     * that is never set is worked out from the series data.
     */
    private double mXAxisMin;
    private double mXAxisMax;
    private final double[] mYAxisMin;
    private final double[] mYAxisMax;
    private final int[] mYLabelsColor;
    private final Paint.Align[] mYAxisAlign;
    private final Paint.Align[] mYLabelsAlign;

    private String mChartTitle = "";
    private String mXTitle = "";
    private int mAxesColor;
    private float mAxisTitleTextSize;
    private float mChartTitleTextSize;
    private float mLabelsTextSize = 10;
    private float mLegendTextSize;
    private float mPointSize = 3;
    private int[] mMargins = new int[4];
    private boolean mShowGridX;
    private boolean mShowGridY;
    private Paint.Align mXLabelsAlign;
    private boolean mPanXEnabled;
    private boolean mPanYEnabled;
    private boolean mZoomXEnabled;
    private boolean mZoomYEnabled;
    private boolean mZoomEnabled;
    private boolean mZoomButtonsVisible;
    private boolean mClickEnabled;
    private boolean mApplyBackgroundColor;
    private int mLabelsColor;
    private int mXLabelsColor = Color.GRAY;
    private int mMarginsColor;
    private double mBarSpacing;
    private int mXLabels;
    private int mYLabels;

    /** A renderer with one scale. */
    public XYMultipleSeriesRenderer() {
        this(1);
    }

    /** A renderer with scaleNumber scales, numbered from 0. */
    public XYMultipleSeriesRenderer(int scaleNumber) {
        mYAxisMin = new double[scaleNumber];
        mYAxisMax = new double[scaleNumber];
        mYLabelsColor = new int[scaleNumber];
        mYAxisAlign = new Paint.Align[scaleNumber];
        mYLabelsAlign = new Paint.Align[scaleNumber];
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mSeriesRenderers.add(renderer);
    }

    /** Inserts the renderer at index, shifting later ones up. */
    public void addSeriesRenderer(int index, XYSeriesRenderer renderer) {
        mSeriesRenderers.add(index, renderer);
    }

    public int getSeriesRendererCount() {
        return mSeriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mSeriesRenderers.get(index);
    }

    /** Shows text at x; a later label at the same x replaces it. */
    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    /** The X text labels by x position, in ascending x order. */
    public Map<Double, String> getXTextLabels() {
        return mXTextLabels;
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    /** Sets the Y minimum of scale 0. */
    public void setYAxisMin(double min) {
        setYAxisMin(min, 0);
    }

    public void setYAxisMin(double min, int scale) {
        mYAxisMin[scale] = min;
    }

    public double getYAxisMin(int scale) {
        return mYAxisMin[scale];
    }

    /** Sets the Y maximum of scale 0. */
    public void setYAxisMax(double max) {
        setYAxisMax(max, 0);
    }

    public void setYAxisMax(double max, int scale) {
        mYAxisMax[scale] = max;
    }

    public double getYAxisMax(int scale) {
        return mYAxisMax[scale];
    }

    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor[scale] = color;
    }

    public void setYAxisAlign(Paint.Align align, int scale) {
        mYAxisAlign[scale] = align;
    }

    /** Sets the Y labels alignment of scale 0. */
    public void setYLabelsAlign(Paint.Align align) {
        setYLabelsAlign(align, 0);
    }

    public void setYLabelsAlign(Paint.Align align, int scale) {
        mYLabelsAlign[scale] = align;
    }

    public void setChartTitle(String title) {
        mChartTitle = title;
    }

    public void setXTitle(String title) {
        mXTitle = title;
    }

    public void setAxesColor(int color) {
        mAxesColor = color;
    }

    public void setAxisTitleTextSize(float textSize) {
        mAxisTitleTextSize = textSize;
    }

    public void setChartTitleTextSize(float textSize) {
        mChartTitleTextSize = textSize;
    }

    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLegendTextSize(float textSize) {
        mLegendTextSize = textSize;
    }

    /** Radius, in pixels, of CIRCLE points. */
    public void setPointSize(float size) {
        mPointSize = size;
    }

    public float getPointSize() {
        return mPointSize;
    }

    /** Margins in pixels, in the order top, left, bottom, right. */
    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public int[] getMargins() {
        return mMargins;
    }

    public void setShowGridX(boolean showGrid) {
        mShowGridX = showGrid;
    }

    public void setShowGridY(boolean showGrid) {
        mShowGridY = showGrid;
    }

    public void setXLabelsAlign(Paint.Align align) {
        mXLabelsAlign = align;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        mPanXEnabled = enabledX;
        mPanYEnabled = enabledY;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        mZoomXEnabled = enabledX;
        mZoomYEnabled = enabledY;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setZoomButtonsVisible(boolean visible) {
        mZoomButtonsVisible = visible;
    }

    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }

    /** Number of numeric X labels; 0 leaves only the text labels. */
    public void setXLabels(int count) {
        mXLabels = count;
    }

    public int getXLabels() {
        return mXLabels;
    }

    public void setYLabels(int count) {
        mYLabels = count;
    }
}
