/*
 * Wraps two static native methods that each take a WAV file path and return an int.
 */
package com.lanriren.algo.breath;

public class BreathAnalyzer {
    static {
        System.loadLibrary("Breath_V1_1_0");
    }
    public native static int breathRateFromWavFile(String wavFilePath);
    public native static int pulmonaryFromWavFile(String wavFilePath);
}
