package com.lanriren.band.ui.activity.ecg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Surface that sweeps an ECG trace. Samples (in microvolts) are queued with offer and drawn by a
 * DrawRunnable thread that runs while the surface exists.
 */
public class EcgWaveView extends SurfaceView implements SurfaceHolder.Callback {

    private final ConcurrentLinkedQueue<Integer> mCache = new ConcurrentLinkedQueue<>();
    private DrawRunnable mDrawRunnable;

    public EcgWaveView(Context context) {
        this(context, null);
    }

    public EcgWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Queues one sample; safe from any thread.
     */
    public void offer(int value) {
        mCache.offer(value);
    }

    /**
     * The oldest queued sample, or null when none is waiting.
     */
    public Integer poll() {
        return mCache.poll();
    }

    public int cacheSize() {
        return mCache.size();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * The drawing thread starts once the surface has its size, which DrawRunnable needs for its
     * bitmaps, and starts again when the size changes.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        stopDrawing();
        if (getWidth() > 0 && getHeight() > 0) {
            mDrawRunnable = new DrawRunnable(getContext(), this, holder);
            new Thread(mDrawRunnable, "EcgWaveView").start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopDrawing();
    }

    private void stopDrawing() {
        if (mDrawRunnable != null) {
            mDrawRunnable.close();
            mDrawRunnable = null;
        }
    }
}
