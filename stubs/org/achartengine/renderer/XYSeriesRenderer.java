// Stand-in for the AChartEngine chart library, holding only the members this project calls.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * How one series is drawn. GraphicalView uses the colour, point style and line width; the other
 * settings are only kept.
 */
public class XYSeriesRenderer {

    private int mColor = Color.BLUE;
    private PointStyle mPointStyle = PointStyle.POINT;
    private float mLineWidth = 1;
    private float mChartValuesTextSize;
    private int mDisplayChartValuesDistance;
    private float mChartValuesSpacing;
    private boolean mFillPoints;
    private boolean mDisplayChartValues;
    private boolean mHighlighted;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setChartValuesTextSize(float textSize) {
        mChartValuesTextSize = textSize;
    }

    public void setDisplayChartValuesDistance(int distance) {
        mDisplayChartValuesDistance = distance;
    }

    public void setChartValuesSpacing(float spacing) {
        mChartValuesSpacing = spacing;
    }

    public void setFillPoints(boolean fill) {
        mFillPoints = fill;
    }

    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }

    public void setHighlighted(boolean highlighted) {
        mHighlighted = highlighted;
    }
}
