/*
 * A custom View that loads integer ECG samples from a comma-separated asset file and draws them as
 * one connected polyline. On construction it loads ecg2.array, and setIndex later swaps in one of
 * nine named assets and redraws. Drawing maps each sample index to one horizontal pixel and each
 * value to a vertical offset from the view's middle.
 */
package com.lanriren.band.ui.activity.ecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class EcgItem extends View {
    private static final String TAG = "Jxr35";
    private Paint mPaint;
    private int mCols = 22;
    private int[] mValues = new int[0];
    private String[] mResNames = new String[]{"ecg1.array", "ecg2.array", "ecg3.array", "ecg4.array", "ecg5.array", "ecg6.array", "ecg7.array", "ecg8.array", "ecg9.array"};
    /**
     * The largest absolute sample seen so far; it only ever increases, even when setIndex loads a
     * new file.
     */
    private int mMax = 0;

    public EcgItem(Context context) {
        super(context);
        init();
    }

    public EcgItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EcgItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * An index outside 0 to 8 loads ecg1.array, for example -3 or 9.
     */
    public void setIndex(int index) {
        if ((index < 0) || (index >= mResNames.length))
            index = 0;
        String[] parts = getFromAssets(this.mResNames[index]).split(",");
        this.mValues = new int[parts.length];
        for (int j = 0; j < parts.length; j++) {
            this.mValues[j] = Integer.parseInt(parts[j].trim());
            if (Math.abs(this.mValues[j]) > this.mMax)
                this.mMax = Math.abs(this.mValues[j]);
        }
        // Requests a redraw so the new samples replace the old line on screen.
        invalidate();
    }

    private void initValues() {
        String[] parts = getFromAssets("ecg2.array").split(",");
        this.mValues = new int[parts.length];
        for (int j = 0; j < parts.length; ++j) {
            this.mValues[j] = Integer.parseInt(parts[j].trim());
            if (Math.abs(this.mValues[j]) > this.mMax)
                this.mMax = Math.abs(this.mValues[j]);
        }
        Log.i(TAG, "mMax: " + this.mMax);
    }

    /**
     * Reads the whole asset and joins the lines with no separator, so a number split across a line
     * break becomes one number. Any failure is printed and yields an empty string.
     */
    public String getFromAssets(String name) {
        BufferedReader bufferedReader = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(getResources().getAssets().open(name));
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            while (true) {
                String next = bufferedReader.readLine();
                if (next == null)
                    break;
                line += next;
            }
            return line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }


    private void init() {
        Log.i(TAG, "EcgItem.. init");
        // An anonymous Paint subclass whose instance initializer sets the stroke style once, at
        // creation.
        mPaint = new Paint() {
            {
                setAntiAlias(true);
                setStrokeWidth(5.0f);
                setColor(Color.parseColor("#56B4D3"));
                setStrokeCap(Paint.Cap.BUTT);
            }
        };
        // The default samples are loaded during construction, so a view that never gets setIndex
        // still has data to draw.
        initValues();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth();
        // Integer division happens before the float conversion, so an odd height such as 301 gives
        // a baseline of 150.
        float y = getHeight() / 2;
        // Draws nothing until the view has a width and there are at least two samples to join.
        if (x > 0f && mValues.length > 1) {
            for (int i = 1; i < mValues.length; i++) {
                float stopX = 1f * i;
                // Values are scaled by one third and drawn upward for positive values: with a
                // baseline of 150, a sample of 60 is drawn at y = 130. Samples past the view's
                // width are drawn outside its bounds.
                float startY = y - mValues[i - 1] / 3.0f;
                float stopY = y - mValues[i] / 3.0f;
                canvas.drawLine(1f * (i - 1), startY, stopX, stopY, mPaint);
            }
        }

    }
}
