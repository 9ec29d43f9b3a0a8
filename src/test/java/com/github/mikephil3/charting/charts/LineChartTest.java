/*
 * Renders a three-entry linear data set on a 400 by 300 chart and checks, through a canvas that
 * records calls instead of painting, that the line runs through the entries left to right with a
 * circle on each. The chart is measured and laid out before draw so it has a size to map values
 * onto. The checks compare pixel coordinates with each other rather than with fixed positions, so
 * they hold whatever margins the chart leaves around its plot.
 */
package com.github.mikephil3.charting.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.github.mikephil3.charting.data.Entry;
import com.github.mikephil3.charting.data.LineData;
import com.github.mikephil3.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The LineChart stand-in draws a line through the entries it is given, in order, with a circle on each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LineChartTest {

    /** Records the line segments and the point circles drawn. */
    private static class RecordingCanvas extends Canvas {
        final List<float[]> segments = new ArrayList<>();
        final List<float[]> circles = new ArrayList<>();

        RecordingCanvas() {
            super(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLines(float[] pts, Paint paint) {
            // drawLines takes a flat array of x0, y0, x1, y1 groups; the i + 3 bound skips a
            // trailing partial group, so a 10-float array yields two segments and its last two
            // floats are ignored.
            for (int i = 0; i + 3 < pts.length; i += 4) {
                segments.add(Arrays.copyOfRange(pts, i, i + 4));
            }
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // Only circles painted in the data set's circle colour are recorded; circles in any
            // other colour are left out.
            if (paint.getColor() == Color.BLUE) {
                circles.add(new float[]{cx, cy});
            }
        }
    }

    @Test
    public void drawsALineThroughTheEntriesInOrder() {
        LineDataSet set = new LineDataSet(new ArrayList<>(Arrays.asList(
                new Entry(0, 10), new Entry(1, 30), new Entry(2, 20))), "rate");
        // LINEAR mode joins entries with straight segments, which is what lets segment endpoints
        // be compared with the entry positions.
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setColor(Color.RED);
        set.setCircleColor(Color.BLUE);
        set.setDrawCircleHole(false);
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        chart.setData(new LineData(set));
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);

        RecordingCanvas canvas = new RecordingCanvas();
        chart.draw(canvas);

        assertEquals(2, canvas.segments.size());
        float[] first = canvas.segments.get(0);
        float[] second = canvas.segments.get(1);
        // The segments join at the middle entry and step right by the same x distance.
        assertEquals(first[2], second[0], 0.01f);
        assertEquals(first[3], second[1], 0.01f);
        assertEquals(first[2] - first[0], second[2] - second[0], 0.01f);
        assertTrue(first[2] > first[0]);
        // Higher values are drawn higher: 30 rises 20 above 10, and 20 falls 10 below 30.
        assertTrue(first[3] < first[1]);
        // Worked example: values 10, 30, 20 rise 20 and then fall 10, so on a linear y axis the
        // first segment's pixel rise is twice the second's drop, whatever the scale.
        assertEquals(2f, (first[1] - first[3]) / (second[3] - second[1]), 0.01f);
        // One circle sits on each entry.
        assertEquals(3, canvas.circles.size());
        assertEquals(first[0], canvas.circles.get(0)[0], 0.01f);
        assertEquals(first[1], canvas.circles.get(0)[1], 0.01f);
        assertEquals(second[2], canvas.circles.get(2)[0], 0.01f);
        assertEquals(second[3], canvas.circles.get(2)[1], 0.01f);
    }
}
