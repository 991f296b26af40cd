// Stand-in for the AChartEngine chart library, holding only the members this project calls.
package org.achartengine.tools;

/**
 * Told by GraphicalView when the user drags the chart vertically.
 */
public interface MoveUpListener {

    /**
     * Called once for each vertical drag, when the finger is lifted.
     *
     * @param moveUpHeight how far the finger moved upward, in pixels; negative for a downward drag
     * @return the listener's own value; GraphicalView ignores it
     */
    float moveUp(float moveUpHeight);
}
