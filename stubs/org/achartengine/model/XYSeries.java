// Stand-in for the AChartEngine chart library, holding only the members this project calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of (x, y) points, kept in the order they were added. The scale number picks the
 * Y range of the renderer that the series is drawn against.
 */
public class XYSeries {

    private final String mTitle;
    private final int mScaleNumber;
    private final List<Double> mX = new ArrayList<Double>();
    private final List<Double> mY = new ArrayList<Double>();

    public XYSeries(String title) {
        this(title, 0);
    }

    public XYSeries(String title, int scaleNumber) {
        mTitle = title;
        mScaleNumber = scaleNumber;
    }

    public void add(double x, double y) {
        mX.add(x);
        mY.add(y);
    }

    /** Removes every point; the series keeps its title and scale. */
    public void clear() {
        mX.clear();
        mY.clear();
    }

    public int getItemCount() {
        return mX.size();
    }

    public double getX(int index) {
        return mX.get(index);
    }

    public double getY(int index) {
        return mY.get(index);
    }

    public int getScaleNumber() {
        return mScaleNumber;
    }
}
