package com.lanriren.band.ui.activity.ecg;

/**
 * Scale of the ECG drawing, worked out from the view width alone. The trace follows ECG paper:
 * 25 mm/s and 10 mm/mV, one small cell being 1 mm. The band sends 250 samples a second, so one
 * small cell holds 10 samples, and the width shows 100 small cells (4 s).
 * <br> Where a pixel is narrower than a sample, several samples share a pixel. Since that ratio
 * is rarely whole, a cycle of drawn points mixes points taking n samples with points taking n + 1,
 * so the sweep keeps the real speed on average.
 */
public class EcgTools {

    private static final int SAMPLE_RATE = 250;
    private static final int PAPER_SPEED = 25;
    private static final int SAMPLES_PER_SMALL_CELL = SAMPLE_RATE / PAPER_SPEED;
    private static final int SMALL_CELLS_PER_SCREEN = 100;
    private static final int SMALL_CELLS_PER_GREAT_CELL = 5;
    /**
     * Small cells per millivolt.
     */
    private static final int GAIN = 10;
    /**
     * Drawn points in one cycle of the sample-sharing pattern.
     */
    private static final int SAMPLE_CYCLE = 100;

    public static float getPixelsPerSmallCell(int width) {
        return width / (float) SMALL_CELLS_PER_SCREEN;
    }

    public static float getPixelsPerGreatCell(int width) {
        return getPixelsPerSmallCell(width) * SMALL_CELLS_PER_GREAT_CELL;
    }

    private static float getPixelsPerSample(int width) {
        return getPixelsPerSmallCell(width) / SAMPLES_PER_SMALL_CELL;
    }

    public static boolean hasMoreThanOnePointPerPixel(int width) {
        return getPixelsPerSample(width) < 1f;
    }

    /**
     * Distance between two drawn points: one sample apart, or one pixel where samples share
     * pixels.
     */
    public static float getPixelPerDot(int width) {
        return hasMoreThanOnePointPerPixel(width) ? 1f : getPixelsPerSample(width);
    }

    /**
     * Points per cycle taking getOverrideDotOnePixel1 samples.
     */
    public static int getSampledPixels1(int width) {
        return SAMPLE_CYCLE - getSampledPixels2(width);
    }

    /**
     * Points per cycle taking getOverrideDotOnePixel2 samples, one more than the others.
     */
    public static int getSampledPixels2(int width) {
        if (!hasMoreThanOnePointPerPixel(width)) {
            return 0;
        }
        float samplesPerPixel = 1f / getPixelsPerSample(width);
        int pixels2 = Math.round((samplesPerPixel - (int) samplesPerPixel) * SAMPLE_CYCLE);
        // A fraction that rounds up to a whole cycle is taken by the next whole number instead.
        return pixels2 >= SAMPLE_CYCLE ? 0 : pixels2;
    }

    public static int getOverrideDotOnePixel1(int width) {
        if (!hasMoreThanOnePointPerPixel(width)) {
            return 1;
        }
        float samplesPerPixel = 1f / getPixelsPerSample(width);
        int whole = (int) samplesPerPixel;
        return Math.round((samplesPerPixel - whole) * SAMPLE_CYCLE) >= SAMPLE_CYCLE ? whole + 1 : whole;
    }

    public static int getOverrideDotOnePixel2(int width) {
        return getOverrideDotOnePixel1(width) + 1;
    }

    /**
     * Height in pixels of a voltage in millivolts.
     */
    public static float mv2Pixel(float mv, int width) {
        return mv * GAIN * getPixelsPerSmallCell(width);
    }
}
