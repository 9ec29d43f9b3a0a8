package com.lanriren.smart_assistant.lung;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Records the microphone into AudioRecoderUtils.OUT_FILE_PATH between start() and stop(), and
 * meanwhile draws the loudness as a circle that swells with the breath.
 */
public class VitalityView extends View {

    private final AudioRecoderUtils mRecoder = new AudioRecoderUtils();
    private Paint mPaint;
    private boolean mRunning = false;

    public VitalityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x662CBD99);
    }

    public void start() {
        mRecoder.startRecord();
        mRunning = true;
        invalidate();
    }

    /**
     * Returns once the recording is complete on disk, so the file can be analysed right after.
     */
    public void stop() {
        mRunning = false;
        mRecoder.stopRecord();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRunning) return;
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // A level of 0.25 (a loud breath) or more fills the view; silence leaves a small dot.
        float radius = max * Math.max(0.1f, Math.min(1f, mRecoder.getLevel() * 4));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        // Follows the level twenty times a second while recording.
        postInvalidateDelayed(50);
    }
}
