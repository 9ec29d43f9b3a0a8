package com.baidu.mapapi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map stand-in keeps and draws the trace of a run until the map is cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapViewTest {
    private static final int TRACK = 0xFF1E88E5;

    /** Records the trace segments drawn in the track colour. */
    private static class RecordingCanvas extends Canvas {
        final List<float[]> track = new ArrayList<>();

        RecordingCanvas() {
            super(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            if (paint.getColor() == TRACK) {
                track.add(new float[]{startX, startY, stopX, stopY});
            }
        }
    }

    @Test
    public void keepsTheTraceOfARunUntilCleared() {
        RunDisplay run = new RunDisplay();
        // Three GPS fixes in Chengdu, each further north-east.
        run.setLocationList(new ArrayList<>(Arrays.asList(
                new RunLocation(1, 1, 0, 104.0600, 30.5700, 2.5, 5),
                new RunLocation(2, 1, 1, 104.0620, 30.5710, 2.5, 5),
                new RunLocation(3, 1, 2, 104.0650, 30.5730, 2.5, 5))));
        List<LatLng> points = run.getPointList();
        // The GPS fixes were moved onto the map's BD09 grid, a few hundred metres away.
        assertTrue(Math.abs(points.get(0).longitude - 104.0600) > 0.005);

        MapView view = new MapView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 800);
        BaiduMap map = view.getMap();
        // As a run screen draws its trace: clear, line, then fit the camera to the points.
        map.clear();
        map.addOverlay(new PolylineOptions().width(8).points(points).color(TRACK));
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng point : points) {
            bounds.include(point);
        }
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));

        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        assertEquals(2, canvas.track.size());
        float[] first = canvas.track.get(0);
        float[] second = canvas.track.get(1);
        assertEquals(first[2], second[0], 0.01f);
        assertEquals(first[3], second[1], 0.01f);
        // North-east is up and right, and the whole trace fits on the map.
        assertTrue(first[2] > first[0] && first[3] < first[1]);
        for (float coordinate : new float[]{first[0], first[1], second[2], second[3]}) {
            assertTrue(coordinate >= 0 && coordinate <= 800);
        }

        map.clear();
        RecordingCanvas cleared = new RecordingCanvas();
        view.draw(cleared);
        assertEquals(0, cleared.track.size());
    }
}
