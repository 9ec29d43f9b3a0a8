package com.lanriren.band.jobs;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import org.achartengine.GraphicalView;
import org.achartengine.chartdemo.demo.R;
import org.achartengine.chartdemo.demo.TestActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The sleep chart demo: each button replaces the chart with one that draws the demo's values. */
@RunWith(RobolectricTestRunner.class)
public class ChartDemoJobsTest {

    /** Keeps, for each bar slot (by its left edge), the heights drawn there in the series' colours, in drawing order. */
    private static class BarRecorder extends Canvas {
        final Map<Integer, Map<Integer, Float>> slots = new TreeMap<>();

        BarRecorder() {
            super(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            int colour = paint.getColor();
            if (bottom > top && (colour == Color.BLUE || colour == Color.RED || colour == Color.GREEN)) {
                slots.computeIfAbsent(Math.round(left), k -> new LinkedHashMap<>()).put(colour, bottom - top);
            }
        }
    }

    @Test
    public void eachButtonShowsOneChartOfItsValues() {
        TestActivity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
        LinearLayout container = demo.findViewById(R.id.ll_test);
        assertEquals(1, container.getChildCount());

        demo.findViewById(R.id.bt_change).performClick();
        // Seven days of three equal series, stacked: each column shows them one over another.
        Map<Integer, Map<Integer, Float>> week = draw(container);
        assertEquals(7, week.size());
        for (Map<Integer, Float> column : week.values()) {
            float one = column.get(Color.GREEN);
            assertEquals(2 * one, column.get(Color.RED), 0.5f);
            assertEquals(3 * one, column.get(Color.BLUE), 0.5f);
        }

        demo.findViewById(R.id.bt_day_sleep).performClick();
        // One bar a slot of the night, topped by its stage's colour; the two stage-4 slots stay empty.
        Map<Integer, Map<Integer, Float>> night = draw(container);
        assertEquals(16, night.size());
        Map<Integer, Integer> shown = new HashMap<>();
        for (Map<Integer, Float> slot : night.values()) {
            List<Integer> colours = new ArrayList<>(slot.keySet());
            shown.merge(colours.get(colours.size() - 1), 1, Integer::sum);
        }
        assertEquals(Integer.valueOf(6), shown.get(Color.BLUE));
        assertEquals(Integer.valueOf(7), shown.get(Color.RED));
        assertEquals(Integer.valueOf(3), shown.get(Color.GREEN));
    }

    private static Map<Integer, Map<Integer, Float>> draw(LinearLayout container) {
        assertEquals(1, container.getChildCount());
        GraphicalView chart = (GraphicalView) container.getChildAt(0);
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        BarRecorder canvas = new BarRecorder();
        chart.draw(canvas);
        return canvas.slots;
    }
}
