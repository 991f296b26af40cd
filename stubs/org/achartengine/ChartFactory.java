// Stand-in for the AChartEngine chart library, holding only the members this project calls.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Builds GraphicalViews. The view keeps the dataset and renderer it is given, so later changes to
 * them show on the next repaint.
 */
public final class ChartFactory {

    private ChartFactory() {
    }

    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        // There is no check that dataset and renderer are non-null and have equal series counts,
        // unlike AChartEngine, which throws IllegalArgumentException.
        return new GraphicalView(context, dataset, renderer, new String[] {GraphicalView.LINE});
    }

    /** Drawn as a line chart; smoothness is ignored. */
    public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                     XYMultipleSeriesRenderer renderer, float smoothness) {
        return getLineChartView(context, dataset, renderer);
    }

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
                                                XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        // type is ignored, whereas AChartEngine draws STACKED bars on top of each other.
        return new GraphicalView(context, dataset, renderer, new String[] {GraphicalView.BAR});
    }

    /** Drawn as a line chart over the x values; format is ignored. */
    public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer, String format) {
        return getLineChartView(context, dataset, renderer);
    }

    /**
     * types names the chart of each series by index: "Scatter" for points only, "Bar" for bars,
     * anything else for a line. Series past its end use its last entry.
     */
    public static GraphicalView getCombinedXYChartView(Context context, XYMultipleSeriesDataset dataset,
                                                       XYMultipleSeriesRenderer renderer, String[] types) {
        return new GraphicalView(context, dataset, renderer, types);
    }
}
