package com.lanriren.band.ui.activity.ecg;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Samples queued on the ECG view are drawn by its DrawRunnable, one strip of ten points at a time
 * sweeping left to right across the surface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EcgWaveViewTest {

    /** Surface stand-in: hands out a canvas on a bitmap and records each posted region. */
    private static class RecordingHolder implements SurfaceHolder {
        final Bitmap screen = Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888);
        final List<Rect> posted = new ArrayList<>();
        private Rect mDirty;

        @Override public Canvas lockCanvas() { mDirty = new Rect(0, 0, 1000, 300); return new Canvas(screen); }
        @Override public Canvas lockCanvas(Rect dirty) { mDirty = new Rect(dirty); return new Canvas(screen); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { synchronized (posted) { posted.add(mDirty); } }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 1000, 300); }
        @Override public Surface getSurface() { return null; }
    }

    @Test
    public void drawsTheSamplesItIsGiven() throws Exception {
        EcgWaveView view = new EcgWaveView(RuntimeEnvironment.getApplication());
        // 1000 px shows 100 small cells of 10 samples, so each sample takes one pixel.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 300);
        for (int i = 0; i < 50; i++) {
            view.offer(i % 10 == 0 ? 1000 : 0);
        }
        RecordingHolder holder = new RecordingHolder();
        DrawRunnable runnable = new DrawRunnable(RuntimeEnvironment.getApplication(), view, holder);
        Thread thread = new Thread(runnable);
        thread.start();
        long deadline = System.currentTimeMillis() + 5000;
        while (view.cacheSize() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        runnable.close();
        thread.join(5000);

        assertEquals(0, view.cacheSize());
        synchronized (holder.posted) {
            // The first post is the full background, then one strip per ten samples.
            assertEquals(6, holder.posted.size());
            assertEquals(new Rect(0, 0, 1000, 300), holder.posted.get(0));
            assertEquals(new Rect(0, 0, 10, 300), holder.posted.get(1));
            // Later strips reach one small cell back to repaint the join.
            assertEquals(new Rect(30, 0, 50, 300), holder.posted.get(5));
        }
    }
}
