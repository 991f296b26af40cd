// Stand-in for the AChartEngine chart library, holding only the members this project calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.MoveUpListener;
import org.achartengine.tools.PanListener;

/**
 * A plain chart view. It draws each series of the dataset as points joined by lines, a "Scatter"
 * series as points only and a "Bar" series as bars, in the colour of its series renderer. Series
 * i uses series renderer i modulo the renderer count, so series added beside emptied ones keep
 * their colours. X and Y are scaled to the renderer's axis ranges inside its margins, the Y range
 * taken from the series' scale. Points and text labels past the X maximum are drawn further right
 * at the same scale, where scrolling the view shows them.
 *
 * A horizontal drag calls panApplied() on each PanListener and a vertical drag calls moveUp with
 * the upward distance on each MoveUpListener, both once when the finger is lifted. The view does
 * not pan or zoom the axes itself.
 */
public class GraphicalView extends View {

    static final String LINE = "Line";
    static final String SCATTER = "Scatter";
    static final String BAR = "Bar";

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final String[] mTypes;
    private final List<PanListener> mPanListeners = new ArrayList<PanListener>();
    private final List<MoveUpListener> mMoveUpListeners = new ArrayList<MoveUpListener>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    /**
     * types holds the chart type of each series by index; series past its end use its last entry.
     */
    GraphicalView(Context context, XYMultipleSeriesDataset dataset,
                  XYMultipleSeriesRenderer renderer, String[] types) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
        mTypes = types;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The dataset this view draws. */
    public XYMultipleSeriesDataset getDataset() {
        return mDataset;
    }

    /** The renderer this view draws with. */
    public XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    /** Redraws the chart from the current dataset and renderer. */
    public void repaint() {
        // Calls invalidate directly, so it must be called on the UI thread; AChartEngine's repaint
        // posts the redraw through a Handler and can be called from any thread.
        invalidate();
    }

    public void addPanListener(PanListener listener) {
        mPanListeners.add(listener);
    }

    public void addMoveUpListener(MoveUpListener listener) {
        mMoveUpListeners.add(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No axes, grid, legend or titles are drawn here, unlike AChartEngine's charts, which draw
        // them from the renderer's settings.
        super.onDraw(canvas);
        int[] margins = mRenderer.getMargins();
        float left = margins[1];
        float top = margins[0];
        float right = getWidth() - margins[3];
        float bottom = getHeight() - margins[2];
        double xMin = mRenderer.getXAxisMin();
        double xMax = mRenderer.getXAxisMax();
        if (xMax <= xMin || right <= left || bottom <= top) {
            return;
        }
        float xScale = (float) ((right - left) / (xMax - xMin));

        mPaint.setTextSize(mRenderer.getLabelsTextSize());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mRenderer.getXLabelsColor());
        for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
            float x = left + (float) ((label.getKey() - xMin) * xScale);
            canvas.drawText(label.getValue(), x, bottom + mRenderer.getLabelsTextSize(), mPaint);
        }

        int rendererCount = mRenderer.getSeriesRendererCount();
        for (int i = 0; i < mDataset.getSeriesCount() && rendererCount > 0; i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            XYSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(i % rendererCount);
            String type = mTypes[Math.min(i, mTypes.length - 1)];
            double yMin = mRenderer.getYAxisMin(series.getScaleNumber());
            double yMax = mRenderer.getYAxisMax(series.getScaleNumber());
            if (yMax <= yMin) {
                continue;
            }
            float yScale = (float) ((bottom - top) / (yMax - yMin));
            float radius = seriesRenderer.getPointStyle() == PointStyle.CIRCLE
                    ? mRenderer.getPointSize() : Math.max(seriesRenderer.getLineWidth(), 2) / 2;
            // Bars of all renderers share half an x unit, side by side in renderer order.
            float barWidth = xScale / 2 / rendererCount;
            mPaint.setColor(seriesRenderer.getColor());
            mPaint.setStrokeWidth(seriesRenderer.getLineWidth());
            float lastX = 0;
            float lastY = 0;
            for (int k = 0; k < series.getItemCount(); k++) {
                float x = left + (float) ((series.getX(k) - xMin) * xScale);
                float y = bottom - (float) ((series.getY(k) - yMin) * yScale);
                if (BAR.equals(type)) {
                    float barLeft = x - xScale / 4 + (i % rendererCount) * barWidth;
                    canvas.drawRect(barLeft, y, barLeft + barWidth, bottom, mPaint);
                } else {
                    if (k > 0 && !SCATTER.equals(type)) {
                        canvas.drawLine(lastX, lastY, x, y, mPaint);
                    }
                    canvas.drawCircle(x, y, radius, mPaint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates, so a layout change that moves this view mid-drag does not count as a
        // drag.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float right = event.getRawX() - mDownX;
                float up = mDownY - event.getRawY();
                if (Math.max(Math.abs(right), Math.abs(up)) < mTouchSlop) {
                    break;
                }
                if (Math.abs(right) >= Math.abs(up)) {
                    for (PanListener listener : mPanListeners) {
                        listener.panApplied();
                    }
                } else {
                    for (MoveUpListener listener : mMoveUpListeners) {
                        listener.moveUp(up);
                    }
                }
                break;
            default:
                break;
        }
        // Every touch is consumed whatever the renderer's pan and zoom settings, whereas
        // AChartEngine passes touches on to View when neither is enabled.
        return true;
    }
}
