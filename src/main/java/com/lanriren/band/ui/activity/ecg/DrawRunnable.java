/*
 * Runs on its own thread to draw a scrolling ECG trace onto the view's surface, sweeping left to
 * right over a grid and wrapping back to the left edge. The constructor sizes everything from the
 * view's current width and height, so the view must already be laid out. On each pass,
 * drawWaveToCache pulls samples from the view's queue through getSampledData and strokes them onto
 * an off-screen wave bitmap. drawWave then copies only the new strip to the surface. If the queue
 * runs dry partway, the partial sample group and pending points are kept, and the next pass
 * resumes from them.
 */
package com.lanriren.band.ui.activity.ecg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class DrawRunnable implements Runnable {

    private EcgWaveView mView;
    private Context mContext;
    /**
     * Every lock/unlock of this surface here runs inside synchronized on it, so other code
     * synchronizing on the same holder cannot interleave.
     */
    private final SurfaceHolder mSurfaceHolder;
    private Paint mPaint = new Paint();
    /**
     * 背景
     */
    private Bitmap mBgBitmap;
    /**
     * 波形
     */
    private Bitmap mWaveBitmap;

    /**
     * mXStep is the pixels advanced per pass (ten dot widths); mBaseline is the y of a zero
     * signal, the vertical middle of the view.
     */
    private float mXStep;
    private float mBaseline;
    /**
     * 前一个点的坐标
     */
    private PointF mPrePoint = new PointF();

    /**
     * The x where the next on-screen strip starts; it moves by mXStep per successful pass and
     * returns to 0 near the right edge.
     */
    private float mUpdateCursor = 0;

    private volatile boolean runFlag = true;

    private int mCurSampleCount = 0;
    /**
     * Extremes of the previous sample group, allocated lazily, with only index 0 used; both zero
     * means there is no usable previous group.
     */
    private float[] mLastMin = null;
    private float[] mLastMax = null;
    /**
     * Points computed in a pass that ran out of data; they are kept so the next pass reuses them
     * instead of polling again.
     */
    private List<PointF> mPendingPoints = new ArrayList<>();
    /**
     * The half-filled sample group and how many of its slots are filled, set when the queue
     * empties mid-group.
     */
    private float[] mPendingDatas = null;
    private int mPendingCount = 0;


    public DrawRunnable(Context context, EcgWaveView view, SurfaceHolder surfaceHolder) {
        this.mContext = context;
        this.mView = view;
        this.mSurfaceHolder = surfaceHolder;

        initData();
    }


    private void initData() {
        mXStep = getRefreshInterval();
        mBaseline = mView.getHeight() / 2.0f;
        //每屏的开始点
        mPrePoint.x = 0f;
        //每屏的开始点和结束点y坐标相同
        mPrePoint.y = mBaseline;

        mBgBitmap = EcgBgBitmapUtils.createEcgBgBitmap(
                mContext,
                mView.getWidth(),
                mView.getHeight(),
                mBaseline,
                false,
                mPaint
                );
        // Starts as a copy of the grid, since each pass only draws new path segments over it.
        mWaveBitmap = createWaveBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
    }

    @Override
    public void run() {

        initBackground();

        // An interrupt does not end the loop; only close(), which clears the volatile flag, does.
        while (runFlag) {
            drawWave();

            try {
                int pollSize = mView.cacheSize();
                int time = 20;
                // A smaller backlog means a longer sleep: under 10 queued samples waits 40 ms and
                // 30 or more waits 10 ms, so drawing speeds up as data piles up.
                if(pollSize < 10){
                    time = 40;
                } else if(pollSize < 20) {
                    time = 27;
                } else if(pollSize < 30) {
                    time = 20;
                } else {
                    time = 10;
                }
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        runFlag = false;
    }

    /**
     * 初始化背景
     */
    private void initBackground() {
        synchronized (mSurfaceHolder){
            Canvas canvas = null;
            try {
                canvas = mSurfaceHolder.lockCanvas();

                if(canvas != null){
                    drawBackground(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(canvas != null){
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }

            }

        }

    }

    private Bitmap createWaveBitmap(int width, int height, Bitmap.Config config){
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        drawBackground(new Canvas(bitmap));
        return bitmap;
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawBitmap(mBgBitmap, 0, 0, mPaint);
    }

    private void drawWave() {
        if(!drawWaveToCache()){
            return;
        }
        // left truncates and right rounds, so a cursor of 12.4 with a step of 30 gives the strip
        // from 12 to 42.
        int left = (int) mUpdateCursor;
        int right = Math.round(mUpdateCursor + mXStep);

        //刷新区域左边多包含一个小格
        float mSmallGrid = EcgTools.getPixelsPerSmallCell(mView.getWidth());
        // Widening the strip by one small cell to the left recopies the joint with the previous
        // strip; this is skipped near the left edge, so left never goes negative.
        if(left > mSmallGrid) {
            left = (int) (left - mSmallGrid);
        }

        synchronized (mSurfaceHolder){
            Rect rect = new Rect(left, 0, right, mView.getHeight());
            Canvas canvas = mSurfaceHolder.lockCanvas(rect);

            if(canvas != null){
                try {
                    // Source and destination rectangles are the same, so the strip lands on the
                    // surface at the same position it has in the bitmap.
                    canvas.drawBitmap(mWaveBitmap, rect, rect, mPaint);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
                // The cursor advances only when a canvas was obtained. It wraps to 0 once the next
                // strip would pass the right edge by more than one dot width, the same form of
                // test that drawWaveToCache applies to mPrePoint.
                mUpdateCursor += mXStep;
                if(mUpdateCursor + mXStep - mView.getWidth() > EcgTools.getPixelPerDot(mView.getWidth())) {
                    mUpdateCursor = 0;
                }
            }

        }
    }

    private boolean drawWaveToCache() {
        //x:数据点距离左边的距离;y:加上基线后的值
        List<PointF> dataPoints = mPendingPoints;
        float xRefresh = 0;
        int taken = 0;
        //取出的最后一个点的坐标
        PointF lastPoint = new PointF();
        //刷新的间距
        float refreshInterval = mXStep;
        //点间距,即每个点的距离
        float pointGap = EcgTools.getPixelPerDot(mView.getWidth());
        // Steps across one strip in dot widths, giving about ten points because mXStep is ten dot
        // widths. Slots already filled in an earlier starved pass are skipped and only advance
        // xRefresh.
        for(float i = 0; i < refreshInterval; i += pointGap){
            if(taken++ < dataPoints.size()){
                xRefresh = xRefresh + EcgTools.getPixelPerDot(mView.getWidth());
                continue;
            }
            //取一个样本点
            float data = getSampledData();
            //存在点都取过且绘制到了最后的情况
            if(Float.compare(data, Float.MAX_VALUE) == 0){
                return false;
            }

            PointF pointF = new PointF();
            pointF.x = mUpdateCursor + xRefresh;
            // Screen y grows downward, so subtracting the value from the baseline plots positive
            // values above it.
            pointF.y = (-data) + mBaseline;
            dataPoints.add(pointF);
            xRefresh = xRefresh + EcgTools.getPixelPerDot(mView.getWidth());
        }

        int pointsSize = dataPoints.size();
        if(pointsSize > 0) {
            lastPoint = dataPoints.get(pointsSize - 1);
        }

        Path path = new Path();
        // Starting at the previous pass's last point makes consecutive segments connect.
        path.moveTo(mPrePoint.x, mPrePoint.y);
        for(PointF pointF : dataPoints){
            path.lineTo(pointF.x, pointF.y);
        }

        Canvas canvas = new Canvas(mWaveBitmap);
        // A previous point at x 0 marks a new sweep, so the whole wave bitmap is reset to the
        // grid; the screen keeps showing the old sweep until each new strip is copied over it.
        if(mPrePoint.x == 0 || mPrePoint.x > mView.getWidth()){
            //到达屏幕末了，重新绘制背景
            drawBackground(canvas);
        }
        canvas.drawPath(path, getWavePaint());

        // When the next strip would overrun the right edge by more than a dot width, the next
        // segment starts at x 0 but keeps the last y, so the new sweep begins at the same level.
        mPrePoint.x = lastPoint.x + refreshInterval - mView.getWidth() > EcgTools.getPixelPerDot(mView.getWidth()) ? 0f : lastPoint.x;
        mPrePoint.y  = lastPoint.y;
        dataPoints.clear();
        return true;
    }


    /**
     * 获取采样点数据，使用的是采样最大值最小值法。如果一个点对应多个样本，采样最大值和最小值
     */
    private float getSampledData() {
        //每次取一个点需要取多少个样本点
        int count = getSampledDotsCount(mCurSampleCount);
        // Reuses a pending half-filled group so samples already polled are not lost; the group
        // size stays the same because mCurSampleCount has not moved.
        float[] datas = mPendingDatas != null ? mPendingDatas : new float[count];
        float data = 0f;
        for (int i = mPendingCount; i < datas.length; i++) {
            Integer dataObj = mView.poll();
            if(dataObj == null) {
                mPendingDatas = datas;
                mPendingCount = i;
                //没有数据返回 最大值
                return Float.MAX_VALUE;
            }

            // The polled integer is divided by 1000 before EcgTools.mv2Pixel scales it to a pixel
            // offset.
            float mv = dataObj.intValue();
            data = EcgTools.mv2Pixel(mv / 1000f, mView.getWidth());
            datas[i] = data;

        }
        // The group is complete, so the pending state is cleared. With several samples per pixel
        // the group is reduced by singleSample; otherwise its only sample is used.
        mPendingDatas = null;
        mPendingCount = 0;
        //mLastMin 是将一个采样点的个数的取最小值; mLastMax 是将一个采样点的个数的取最大值。

        //一个像素对应多个样本时，按最大值最小值法采样
        float result = EcgTools.hasMoreThanOnePointPerPixel(mView.getWidth())?
                singleSample(datas, datas.length, 0, mLastMin, mLastMax):datas[0] ;
        // Only a complete group advances the cycle position. The cycle length is the sum of the
        // two EcgTools pixel counts; for example, 3 and 2 give positions 0 to 4 before restarting.
        mCurSampleCount++;
        if (mCurSampleCount >= (EcgTools.getSampledPixels1(mView.getWidth()) + EcgTools.getSampledPixels2(mView.getWidth()))) {
            mCurSampleCount = 0;
        }
        return result;
    }


    /**
     *获取采样的最大值和最小值
     * @param datas
     * @param size 采样个数
     * @param chart 通道下标
     * @param mLastMin
     * @param mLastMax
     *  @return 需要画的点值
     */
    private float singleSample(float[] datas, int size, int chart, float[] mLastMin, float[] mLastMax) {
        //记录样本中最大值
        float max = datas[0];
        //记录样本中最小值
        float min = datas[0];
        // Two scans leave max and min as the group's extremes; with size 1, both equal datas[0].
        for(int i = 1; i < size; i++){
            if(datas[i] >= max) {
                max = datas[i];
            }
        }

        for(int i = 1; i < size; i++){
            if(datas[i] <= min) {
                min = datas[i];
            }
        }


        float ret = 0f;
        /*在心电无数据时，mLastMin[chart]和mLastMax[chart]均为0，
         * 但考虑数据本身为0时，mLastMin[chart]和mLastMax[chart]也为0，
         * 为避免误判，使用了以下条件*/
        if (!(mLastMin[chart] == 0 && mLastMax[chart] == 0)) {
            if (mLastMin[chart] >= 0) {
                ret = mLastMax[chart];
                //正常波形采样点=-筛选的极端值
                if (max > mLastMax[chart] && max > -min) {
                    ret = mLastMin[chart];
                }
            } else {
                ret = 0;
            }

            if (mLastMax[chart] <= 0) {
                ret = mLastMin[chart];
                if (min < mLastMin[chart] && min < -max) {
                    ret = mLastMax[chart];
                }
            }
            if (mLastMax[chart] > 0 && mLastMin[chart] < 0) {
                if (-mLastMin[chart] > mLastMax[chart]) {
                    ret = mLastMin[chart];
                    if (min < mLastMin[chart] && min < -max) {
                        ret = mLastMax[chart];
                    }
                } else {
                    ret = mLastMax[chart];
                    if (max > mLastMax[chart] && max > -min) {
                        ret = mLastMin[chart];
                    }
                }
            }
        }
        // The current extremes become the reference for the next group.
        mLastMax[chart] = max;
        mLastMin[chart] = min;

        return ret;
    }


    private int getSampledDotsCount(int curSampleCount) {
        int sampleCount;
        if (EcgTools.hasMoreThanOnePointPerPixel(mView.getWidth())) {
            int count1 = EcgTools.getSampledPixels1(mView.getWidth());
            //一个点上的采样
            int dotsPerPixel1 = EcgTools.getOverrideDotOnePixel1(mView.getWidth());
            //两个点上的采样
            int dotsPerPixel2 = EcgTools.getOverrideDotOnePixel2(mView.getWidth());
            // The first count1 positions of the cycle use dotsPerPixel1 samples per point and the
            // rest use dotsPerPixel2; the extremes arrays are sized count1 once, on first use.
            sampleCount = count1 > curSampleCount ? dotsPerPixel1 : dotsPerPixel2;
            if (null == mLastMin || null == mLastMax) {
                mLastMin = new float[count1];
                mLastMax = new float[count1];
            }
        } else {
            // One sample per point; mLastMin and mLastMax stay null on this path, and singleSample
            // is not called.
            sampleCount = 1;
        }
        return sampleCount;
    }


    /**
     * Ten dot widths; for example, 1.5 px per dot gives a 15 px strip.
     */
    private float getRefreshInterval() {
        return EcgTools.getPixelPerDot(mView.getWidth()) * getDrawDotsPerSmallCell();
    }


    private Paint getWavePaint() {
        // The paint is shared with background drawing, which changes its colour and width, so it
        // is reset before every wave stroke.
        mPaint.setStrokeWidth(3f);
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        return mPaint;
    }

    /**
     * 小格子均分的点数
     */
    private int getDrawDotsPerSmallCell() {
        return 10;
    }


}
