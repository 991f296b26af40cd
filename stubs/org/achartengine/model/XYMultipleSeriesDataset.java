// Stand-in for the AChartEngine chart library, holding only the members this project calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series a chart draws, in order. Series i is paired with series renderer i.
 */
public class XYMultipleSeriesDataset {

    private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

    public void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    /** Removes the series at index, shifting later ones down; throws if there is none. */
    public void removeSeries(int index) {
        mSeries.remove(index);
    }

    public int getSeriesCount() {
        return mSeries.size();
    }

    public XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }
}
