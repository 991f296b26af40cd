// Stand-in for the AChartEngine chart library, holding only the members this project calls.
package org.achartengine.chart;

/**
 * Only holds the bar chart type passed to ChartFactory.getBarChartView.
 */
public final class BarChart {

    /** Series are drawn side by side within each x slot. */
    public enum Type {
        /**
         * AChartEngine's enum also has STACKED.
         */
        DEFAULT
    }

    private BarChart() {
    }
}
