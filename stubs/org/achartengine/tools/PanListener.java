// Stand-in for the AChartEngine chart library, holding only the members this project calls.
package org.achartengine.tools;

/**
 * Told by GraphicalView when the user drags the chart sideways.
 */
public interface PanListener {

    /** Called once for each horizontal drag. */
    void panApplied();
}
