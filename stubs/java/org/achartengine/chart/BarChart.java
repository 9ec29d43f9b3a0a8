// Stand-in for AChartEngine's bar chart: draws each series' points as bars, side by side or stacked, with axes and labels.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.io.Serializable;
import java.util.Map;

public class BarChart implements Serializable {

    /** DEFAULT puts the series' bars side by side; STACKED draws them over each other at the same x, in series order. */
    public enum Type { DEFAULT, STACKED }

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Type mType;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        mDataset = dataset;
        mRenderer = renderer;
        mType = type;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    /** xMin, xMax, yMin, yMax: the renderer's where set, else taken from the data. */
    public double[] getRange() {
        double xMin = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        double yMin = 0;
        double yMax = 0;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                xMin = Math.min(xMin, series.getX(i));
                xMax = Math.max(xMax, series.getX(i));
                yMin = Math.min(yMin, series.getY(i));
                yMax = Math.max(yMax, series.getY(i));
            }
        }
        if (xMin > xMax) {
            xMin = 0;
            xMax = 1;
        }
        double[] range = {xMin - 0.5, xMax + 0.5, yMin, yMax};
        double[] set = {mRenderer.getXAxisMin(), mRenderer.getXAxisMax(), mRenderer.getYAxisMin(), mRenderer.getYAxisMax()};
        for (int i = 0; i < 4; i++) {
            if (!Double.isNaN(set[i])) {
                range[i] = set[i];
            }
        }
        if (range[1] <= range[0]) {
            range[1] = range[0] + 1;
        }
        if (range[3] <= range[2]) {
            range[3] = range[2] + 1;
        }
        return range;
    }

    /** The area the bars are drawn in, for a chart of the given size. */
    public RectF getPlotArea(int width, int height) {
        int[] m = mRenderer.getMargins();
        float labels = mRenderer.getLabelsTextSize();
        boolean xLabels = mRenderer.getXLabels() > 0 || !mRenderer.getXTextLabels().isEmpty();
        float bottom = Math.max(m[2], xLabels ? labels * 1.6f : 0)
                + (isEmpty(mRenderer.getXTitle()) ? 0 : labels * 1.4f)
                + (mRenderer.isShowLegend() ? labels * 1.6f : 0);
        float top = m[0] + (isEmpty(mRenderer.getChartTitle()) ? 0 : labels * 1.6f);
        return new RectF(m[1], top, width - m[3], height - bottom);
    }

    public void draw(Canvas canvas, int width, int height, Paint paint) {
        XYMultipleSeriesRenderer r = mRenderer;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        if (r.isApplyBackgroundColor()) {
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(0, 0, width, height, paint);
        }
        RectF plot = getPlotArea(width, height);
        if (r.getMarginsColor() != Color.TRANSPARENT) {
            paint.setColor(r.getMarginsColor());
            canvas.drawRect(0, 0, width, plot.top, paint);
            canvas.drawRect(0, plot.bottom, width, height, paint);
            canvas.drawRect(0, plot.top, plot.left, plot.bottom, paint);
            canvas.drawRect(plot.right, plot.top, width, plot.bottom, paint);
        }
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        double[] range = getRange();
        double xScale = plot.width() / (range[1] - range[0]);
        double yScale = plot.height() / (range[3] - range[2]);
        float base = (float) (plot.bottom - (Math.max(range[2], 0) - range[2]) * yScale);

        canvas.save();
        canvas.clipRect(plot);
        int seriesCount = mDataset.getSeriesCount();
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            float slot = (float) (step(series) * xScale);
            float barWidth = slot / (float) (1 + r.getBarSpacing());
            if (mType == Type.DEFAULT) {
                barWidth /= seriesCount;
            }
            // A series with no renderer of its own is drawn with a default XYSeriesRenderer, and
            // the legend draws it in blue, whereas AChartEngine expects one renderer for each
            // series.
            XYSeriesRenderer seriesRenderer = s < r.getSeriesRendererCount()
                    ? (XYSeriesRenderer) r.getSeriesRendererAt(s) : new XYSeriesRenderer();
            for (int i = 0; i < series.getItemCount(); i++) {
                float center = (float) (plot.left + (series.getX(i) - range[0]) * xScale);
                float left = mType == Type.DEFAULT
                        ? center - barWidth * seriesCount / 2f + barWidth * s : center - barWidth / 2f;
                float top = (float) (plot.bottom - (series.getY(i) - range[2]) * yScale);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(seriesRenderer.getColor());
                canvas.drawRect(left, Math.min(top, base), left + barWidth, Math.max(top, base), paint);
                if (seriesRenderer.isDisplayChartValues()) {
                    paint.setTextSize(r.getLabelsTextSize());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label(series.getY(i)), left + barWidth / 2f, Math.min(top, base) - 4, paint);
                }
            }
        }
        canvas.restore();

        paint.setColor(r.getAxesColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);

        paint.setColor(r.getLabelsColor());
        paint.setTextSize(r.getLabelsTextSize());
        float xLabelY = plot.bottom + r.getLabelsTextSize() * 1.3f;
        paint.setTextAlign(r.getXLabelsAlign());
        for (int i = 0; i < r.getXLabels(); i++) {
            double x = range[0] + (range[1] - range[0]) * i / Math.max(1, r.getXLabels() - 1);
            canvas.drawText(label(x), (float) (plot.left + (x - range[0]) * xScale), xLabelY, paint);
        }
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            double x = label.getKey();
            if (x >= range[0] && x <= range[1]) {
                canvas.drawText(label.getValue(), (float) (plot.left + (x - range[0]) * xScale), xLabelY, paint);
            }
        }
        paint.setTextAlign(r.getYLabelsAlign());
        for (int i = 0; i < r.getYLabels(); i++) {
            double y = range[2] + (range[3] - range[2]) * i / Math.max(1, r.getYLabels() - 1);
            float py = (float) (plot.bottom - (y - range[2]) * yScale);
            canvas.save();
            canvas.rotate(r.getYLabelsAngle(), plot.left - 4, py);
            canvas.drawText(label(y), plot.left - 4, py, paint);
            canvas.restore();
        }

        paint.setTextAlign(Paint.Align.CENTER);
        if (!isEmpty(r.getChartTitle())) {
            canvas.drawText(r.getChartTitle(), width / 2f, plot.top - r.getLabelsTextSize() * 0.6f, paint);
        }
        if (!isEmpty(r.getXTitle())) {
            canvas.drawText(r.getXTitle(), plot.centerX(), xLabelY + r.getLabelsTextSize() * 1.4f, paint);
        }
        if (!isEmpty(r.getYTitle())) {
            canvas.save();
            canvas.rotate(-90, r.getLabelsTextSize(), plot.centerY());
            canvas.drawText(r.getYTitle(), r.getLabelsTextSize(), plot.centerY(), paint);
            canvas.restore();
        }
        if (r.isShowLegend()) {
            drawLegend(canvas, height, paint);
        }
    }

    private void drawLegend(Canvas canvas, int height, Paint paint) {
        float size = mRenderer.getLabelsTextSize();
        float x = mRenderer.getMargins()[1];
        float baseline = height - size * 0.4f;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            paint.setColor(s < mRenderer.getSeriesRendererCount() ? mRenderer.getSeriesRendererAt(s).getColor() : Color.BLUE);
            canvas.drawRect(x, baseline - size * 0.8f, x + size * 0.8f, baseline, paint);
            x += size;
            String title = mDataset.getSeriesAt(s).getTitle();
            paint.setColor(mRenderer.getLabelsColor());
            canvas.drawText(title, x, baseline, paint);
            x += paint.measureText(title) + size;
        }
    }

    /** Smallest gap between two x values of the series, 1 when it has fewer than two points. */
    private static double step(XYSeries series) {
        double step = Double.MAX_VALUE;
        for (int i = 1; i < series.getItemCount(); i++) {
            double gap = Math.abs(series.getX(i) - series.getX(i - 1));
            if (gap > 0) {
                step = Math.min(step, gap);
            }
        }
        return step == Double.MAX_VALUE ? 1 : step;
    }

    private static String label(double value) {
        // Whole values print without a fraction, and other values are rounded to one decimal, so
        // 1.26 prints as "1.3". AChartEngine, when no number format is set, prints the full double
        // instead.
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(java.util.Locale.US, "%.1f", value);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
