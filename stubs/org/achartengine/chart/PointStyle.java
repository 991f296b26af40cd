// Stand-in for the AChartEngine chart library, holding only the members this project calls.
package org.achartengine.chart;

/**
 * Marker drawn at each point: CIRCLE is a dot of the renderer's point size, POINT a dot as thick
 * as the line.
 */
public enum PointStyle {
    /**
     * AChartEngine also has X, SQUARE, TRIANGLE and DIAMOND.
     */
    POINT, CIRCLE
}
