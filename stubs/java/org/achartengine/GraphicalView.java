// Stand-in for AChartEngine GraphicalView: a View showing a bar chart, panned by dragging and zoomed by pinching where the renderer allows.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
    private final BarChart mChart;
    private final Paint mPaint = new Paint();
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;

    /**
     * This view takes only a BarChart, whereas AChartEngine's GraphicalView accepts any
     * AbstractChart.
     */
    public GraphicalView(Context context, BarChart chart) {
        super(context);
        mChart = chart;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                XYMultipleSeriesRenderer r = mChart.getRenderer();
                float rate = r.getZoomRate();
                float factor = Math.max(1f / rate, Math.min(detector.getScaleFactor(), rate));
                double[] range = mChart.getRange();
                if (r.isZoomXEnabled()) {
                    double center = (range[0] + range[1]) / 2;
                    double half = (range[1] - range[0]) / 2 / factor;
                    r.setXAxisMin(center - half);
                    r.setXAxisMax(center + half);
                }
                if (r.isZoomYEnabled()) {
                    double center = (range[2] + range[3]) / 2;
                    double half = (range[3] - range[2]) / 2 / factor;
                    r.setYAxisMin(center - half);
                    r.setYAxisMax(center + half);
                }
                invalidate();
                return true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mChart.draw(canvas, getWidth(), getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        XYMultipleSeriesRenderer r = mChart.getRenderer();
        if (r.isZoomXEnabled() || r.isZoomYEnabled()) {
            mScaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return r.isPanXEnabled() || r.isPanYEnabled() || r.isZoomXEnabled() || r.isZoomYEnabled();
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    pan(event.getX() - mLastX, event.getY() - mLastY);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    /** Moves the shown range with the finger. */
    private void pan(float dx, float dy) {
        XYMultipleSeriesRenderer r = mChart.getRenderer();
        double[] range = mChart.getRange();
        RectF plot = mChart.getPlotArea(getWidth(), getHeight());
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        if (r.isPanXEnabled()) {
            double shift = dx * (range[1] - range[0]) / plot.width();
            r.setXAxisMin(range[0] - shift);
            r.setXAxisMax(range[1] - shift);
        }
        if (r.isPanYEnabled()) {
            double shift = dy * (range[3] - range[2]) / plot.height();
            r.setYAxisMin(range[2] + shift);
            r.setYAxisMax(range[3] + shift);
        }
        invalidate();
    }
}
