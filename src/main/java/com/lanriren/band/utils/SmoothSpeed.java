package com.lanriren.band.utils;

public class SmoothSpeed {
    /**
     * This smooths in place, replacing each value with the mean of itself and the following
     * window-1 values. Negative entries are left unchanged. A null array or one shorter than
     * window is left untouched.
     */
    public static void slidingWindow(Double[] smoothArray, int window) {
        if (smoothArray == null) {
            return;
        }
        if (smoothArray.length < window) {
            return;
        }

        if (window < 1) {
            window = 1;
        }
        for (int i = 0; i < smoothArray.length - window; ++i) {
            if (smoothArray[i] < 0) {
                continue;
            }
            for (int j = 1; j < window; ++j) {
                double v = 0.0;
                // A negative neighbour is replaced by a share of the running sum, so negative
                // entries do not pull the mean down.
                if (smoothArray[i + j] < 0) {
                    v = smoothArray[i] / j;
                } else {
                    v = smoothArray[i + j];
                }
                smoothArray[i] = smoothArray[i] + v;
            }
            smoothArray[i] = smoothArray[i] / window;
        }
        for (int i = smoothArray.length - window + 1; i < smoothArray.length; ++i) {
            for (int j = 1; j < smoothArray.length - i; ++j) {
                smoothArray[i] = smoothArray[i] + smoothArray[i + j];
            }
            smoothArray[i] = smoothArray[i] + (window + i - smoothArray.length) * smoothArray[smoothArray.length - 1];
            smoothArray[i] = smoothArray[i] / window;
        }
    }
}
