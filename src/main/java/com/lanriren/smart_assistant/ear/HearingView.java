/*
 * Draws four animated wave lines whose height follows microphone loudness. start() launches a
 * WaveThread that records 8 kHz mono 16-bit PCM, turns each buffer into a level and passes it to
 * updateAmplitude. onDraw reads mAmplitude, draws the lines, advances mPhase and calls invalidate,
 * so it keeps redrawing. stop() only sets a flag, after which the thread leaves its loop and stops
 * and releases the recorder. mAmplitude is the only value written on the recording thread and read
 * while drawing.
 */
package com.lanriren.smart_assistant.ear;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 语音波浪控件
 */
public class HearingView extends View {

    private static final String TAG = "Jxr35";

    /**
     * Floor for the amplitude, so the lines keep a small wave even in silence.
     */
    private static final float MIN_AMPLITUDE = 0.0575f;

    private Paint mPrimaryPaint;
    private Paint mSecondaryPaint;
    private Path mPath;

    private float mAmplitude = MIN_AMPLITUDE; // 振幅
    /**
     * Added to mPhase after every frame, which makes the waves appear to move.
     */
    private float mPhaseShift = -0.1875f; // 相移
    private float mPhase = mPhaseShift;

    public HearingView(Context context) {
        super(context);
        initView();
    }

    public HearingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mPrimaryPaint = new Paint();
        mPrimaryPaint.setStrokeWidth(6f); //画笔粗细
        mPrimaryPaint.setAntiAlias(true); //抗锯齿
        mPrimaryPaint.setStyle(Paint.Style.STROKE);
        mPrimaryPaint.setColor(0xFF5AA9DB);

        mSecondaryPaint = new Paint();
        mSecondaryPaint.setStrokeWidth(3f); //画笔粗细
        mSecondaryPaint.setAntiAlias(true); //抗锯齿
        mSecondaryPaint.setStyle(Paint.Style.STROKE);
        mSecondaryPaint.setColor(0x335AA9DB);

        mPath = new Path();
    }

    /**
     * 更新振幅（randomAmplitude）
     * @param randomAmplitude 小于 MIN_AMPLITUDE 时取 MIN_AMPLITUDE
     */
    public void updateAmplitude(float randomAmplitude) {
        this.mAmplitude = Math.max(randomAmplitude, MIN_AMPLITUDE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int mWidth = getWidth();
        int mHeight = getHeight();
        float src;
        for (int i = 0; i < 4; i++) {
            float mMiddleLine = mHeight / 2.0f, mMiddleX = mWidth / 2.0f;
            // The largest swing from the centre line, about a quarter of the view height less 4
            // px.
            float normalizationOffset = mMiddleLine / 2.0f - 4.0f;
            float globalThreshold = 1.5f;
            src = 1.0f - 1.0f * i / 4;
            float lineAlpha = 1.0f * src;
            float verticalScaling = (globalThreshold * lineAlpha - (globalThreshold - 1.0f)) * mAmplitude;
            float alpha = (float) Math.min(1.0, src / 3.0f * 2.0f + (1 / 3.0f));

            // Only the shared secondary paint changes alpha, and it is set again before each of
            // its three lines is drawn.
            if (i != 0) {
                mSecondaryPaint.setAlpha((int) (255 * alpha));
            }

            mPath.reset();
            // Samples every 2 px and runs to width+1, so the last point reaches or passes the
            // right edge.
            for (int x = 0; x < mWidth + 2; x += 2) {
                // Equals 1 at the centre and 0 at x = 0 and x = width, so every line meets the
                // middle line at both edges.
                float normalizationParabolic = (float) (1 - Math.pow((1.0f / mMiddleX) * (x - mMiddleX), 2.0)); //归一化抛物线
                int degree = (x * 180);
                // Across the full width the angle grows by 180 × 0.1875 / π ≈ 10.7 radians, which
                // is about 1.7 sine cycles, offset by the moving phase.
                double radian = degree * 0.1875f / (mWidth * Math.PI) + mPhase;
                float y = normalizationOffset * normalizationParabolic * verticalScaling * (float) Math.sin(radian) + mMiddleLine;
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }

            if (i == 0) {
                canvas.drawPath(mPath, this.mPrimaryPaint);
            } else {
                canvas.drawPath(mPath, this.mSecondaryPaint);
            }
        }
        // Calling invalidate from inside onDraw schedules another frame, so the animation runs for
        // as long as the view keeps being drawn.
        mPhase += mPhaseShift;
        invalidate();
    }

    /**
     * Set by start and cleared by stop.
     */
    private WaveThread thread;

    public void start() {
        Log.i(TAG, "wave start.. thread: " + thread);
        thread = new WaveThread();
        thread.start();
    }

    public void stop() {
        Log.i(TAG, "wave stop.. thread: " + thread);
        if (thread != null) {
            thread.pause();
            thread = null;
        }
    }

    private class WaveThread  extends Thread {
        /**
         * Volatile so that the loop sees the UI thread's pause() write.
         */
        private volatile boolean isRun = true;

        private int SOURCE = MediaRecorder.AudioSource.MIC;   // 声音源
        private int RATE = 8000;                           // 采样频率
        private int CHANNEL = AudioFormat.CHANNEL_IN_MONO; // 单/双声道
        private int FORMAT = AudioFormat.ENCODING_PCM_16BIT;// 量化精度
        /**
         * The recorder is created when a WaveThread is constructed, so this happens on the thread
         * that calls start, before run begins.
         */
        private int BUFFER_SIZE = AudioRecord.getMinBufferSize(RATE, CHANNEL, FORMAT);// 缓冲区大小
        private AudioRecord recorder = new AudioRecord(SOURCE, RATE, CHANNEL, FORMAT, BUFFER_SIZE);

        @Override
        public void run() {
            super.run();
            try {
                recorder.startRecording();
                byte[] buffer = new byte[BUFFER_SIZE];
                while (isRun) {
                    // Returns the number of bytes read, which serves as the divisor below.
                    int readBufferSize = recorder.read(buffer, 0, BUFFER_SIZE);
                    int sum = 0;
                    for (byte oneSample : buffer) {
                        sum += oneSample * oneSample; // 平方后求和
                    }
                    // sum divided by the bytes read is the mean square. The further 0.5 / 2000
                    // divides by 4000, so a mean square of 4000 gives amplitude 1.0.
                    updateAmplitude(sum * 0.5f / readBufferSize / 2000f);
                }
                // Reached only after pause() clears isRun. The finally block releases the recorder
                // whether the loop ended normally or threw.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recorder.release();
            }
        }

        /**
         * Only clears the flag. The thread finishes its current read and then exits by itself.
         */
        private void pause(){
            isRun = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        Log.i(TAG, "onAttachedToWindow..");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i(TAG, "onDetachedFromWindow..");
        super.onDetachedFromWindow();
    }

}
