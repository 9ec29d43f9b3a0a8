/*
 * Builds an ECG background bitmap: a white fill, then a red grid of small cells with every fifth
 * line thicker, then optionally a black calibration pulse standing on the baseline. Cell sizes
 * come from EcgTools for the given width. The caller's Paint is reused and is left with whatever
 * colour, width and style the last drawing step set.
 */
package com.lanriren.band.ui.activity.ecg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

public class EcgBgBitmapUtils {

    /**
     * Width and height must be positive for Bitmap.createBitmap; the returned bitmap belongs to
     * the caller.
     */
    public static Bitmap createEcgBgBitmap(
            Context context,
            int width,
            int height,
            float baseline,
            boolean showVoltaic,
            Paint paint
            ) {
        Resources resources = context.getResources();

        Bitmap bitmap = Bitmap.createBitmap(width,
                height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int whiteColor = Color.WHITE;

        int redColor =  Color.parseColor("#FD6060");
        // The fill comes first, so the grid and the pulse are drawn over it.
        drawBgColor(canvas, whiteColor, paint);

        drawGrid(canvas, width, height, redColor, paint);

        if(showVoltaic) {
            //画标准电压
            int blackColor = resources.getColor(android.R.color.black);
            drawCalibrationVoltage(
                    canvas,
                    width,
                    blackColor,
                    baseline,
                    paint
            );
        }

        return bitmap;
    }


    /**
     * 画背景色
     * @param canvas
     * @param bgColor
     * @param paint
     */
    private static void drawBgColor(Canvas canvas, int bgColor, Paint paint) {
        // drawPaint fills the whole canvas with the paint's colour.
        paint.setColor(bgColor);
        canvas.drawPaint(paint);
    }

    /**
     * 画网格
     * @param canvas
     * @param width
     * @param height
     * @param gridColor
     * @param paint
     */
    private static void drawGrid(Canvas canvas,
                                 int width,
                                 int height,
                                 int gridColor,
                                 Paint paint) {

        paint.setColor(gridColor);
        //每一小格的长宽
        float smallGrid = EcgTools.getPixelsPerSmallCell(width);
        //图高
        float h = height;
        //图宽
        float w = width;
        //x偏移起始值
        float xOffset = 0;
        //y偏移起始值
        float yOffset = 0;
        //竖线数
        int v = 0;
        for (float j = xOffset; j <= w; j += smallGrid, v++) {
            if (v % 5 == 0) {//每5格画一条粗线
                paint.setStrokeWidth(2);
            } else {
                paint.setStrokeWidth(1);
            }
            canvas.drawLine(j, yOffset, j, h, paint);
        }

        //横线数
        int h0 = 0;
        // Rows use the same spacing and the same every-fifth rule, starting from the top edge.
        for (float g = yOffset; g <= h; g += smallGrid, h0++) {
            if (h0 % 5 == 0) {
                paint.setStrokeWidth(2);
            } else {
                paint.setStrokeWidth(1);
            }
            canvas.drawLine(xOffset, g, w, g, paint);
        }


    }


    /**
     * 画基准电压
     * @param canvas
     * @param width
     * @param calibration
     * @param baseline
     * @param paint
     */
    private static void drawCalibrationVoltage(Canvas canvas,
                                               int width,
                                               int calibration,
                                               float baseline,
                                               Paint paint) {
        paint.setColor(calibration);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);

        float pixelPerSmallCell = EcgTools.getPixelsPerSmallCell(width);
        float pixelPerGreatCell = EcgTools.getPixelsPerGreatCell(width);
        // Six points trace a square pulse relative to the baseline: 0.8 small cell flat, up two
        // great cells (negative y is up), 2 small cells across, back down, then 0.8 small cell
        // flat. With 10 px small cells and 50 px great cells, the x values are 5, 13, 13, 33, 33,
        // 41 and the top sits 100 px above the baseline.
        PointF[] pathPoints = new PointF[6];
        //起始点
        pathPoints[0] = new PointF(0.5f * pixelPerSmallCell, 0);
        pathPoints[1] = new PointF(pathPoints[0].x + 0.8f * pixelPerSmallCell, 0);
        pathPoints[2] = new PointF(pathPoints[1].x, -2 * pixelPerGreatCell);
        pathPoints[3] = new PointF(pathPoints[2].x + 2 * pixelPerSmallCell,
                pathPoints[2].y);

        pathPoints[4] = new PointF(pathPoints[3].x, 0);

        pathPoints[5] = new PointF(pathPoints[4].x + 0.8f * pixelPerSmallCell, 0);

        Path path = new Path();
        // The points are stored relative to zero and are shifted by baseline only when the path is
        // built.
        path.moveTo(pathPoints[0].x, pathPoints[0].y + baseline);
        for (int i = 1; i < pathPoints.length; i++) {
            path.lineTo(pathPoints[i].x, pathPoints[i].y + baseline);
        }
        canvas.drawPath(path, paint);
    }

}
