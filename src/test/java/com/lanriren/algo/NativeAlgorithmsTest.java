/*
 * Feeds synthetic WAV recordings to BreathAnalyzer and synthetic GPS tracks to GPSAdjust, and
 * checks breath rate, lung capacity and which fixes survive. Audio is Gaussian noise at a low
 * floor with louder bursts written over chosen spans, then encoded by wav into a temporary file
 * whose path the analyzer reads. Tracks come from walk, a straight northward path at 3 m/s. The
 * TemporaryFolder rule owns every file and removes it after each test.
 */
package com.lanriren.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanriren.algo.breath.BreathAnalyzer;
import com.lanriren.algo.gps.GPSAdjust;
import com.lanriren.algo.gps.GPSInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The breath, lung and GPS replacements in target/native, through the app's BreathAnalyzer and GPSAdjust
 * (needs -Djava.library.path=target/native).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAlgorithmsTest {

    /**
     * Sample rate in Hz for every recording; wav writes it into the header and addNoise turns
     * seconds into sample indices with it.
     */
    private static final int RATE = 8000;
    /** Metres per degree of latitude. */
    private static final double METRES_PER_DEGREE = 111195;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void breathRateFromRecording() throws IOException {
        // 60 s of faint noise with a 1.5 s breath sound every 4 s: 15 breaths a minute.
        float[] samples = noise(60, 0.01);
        // Bursts start at 1, 5, 9 and so on up to 57 s, fifteen in all, each 1.5 s long and inside
        // the 60 s buffer.
        for (int start = 1; start < 60; start += 4) {
            addNoise(samples, start, 1.5, 0.3);
        }
        assertEquals(15, BreathAnalyzer.breathRateFromWavFile(wav(samples)));
    }

    @Test
    public void lungCapacityFromExhalation() throws IOException {
        // 10 s recording with one 3 s blow at RMS 0.3: about (0.3 - 0.01) * 3 s * 4500 ml.
        float[] samples = noise(10, 0.01);
        addNoise(samples, 2, 3, 0.3);
        int capacity = BreathAnalyzer.pulmonaryFromWavFile(wav(samples));
        assertTrue("capacity " + capacity, capacity > 3600 && capacity < 4300);

        // An all-zero recording and a path to a file that was never created both give 0 rather
        // than an exception.
        assertEquals(0, BreathAnalyzer.pulmonaryFromWavFile(wav(new float[10 * RATE])));
        assertEquals(0, BreathAnalyzer.breathRateFromWavFile(new File(folder.getRoot(), "none.wav").getPath()));
    }

    @Test
    public void gpsJumpIsDropped() {
        GPSInfo[] track = walk(20);
        track[10].latitude += 0.01; // 1.1 km off the path for one fix
        GPSInfo[] adjusted = GPSAdjust.gpsAdjust(track, track[0]);
        // Of 20 fixes, the one pushed 0.01 degrees north is removed, leaving 19, and every
        // remaining point stays within the 57 m the walk covers.
        assertEquals(19, adjusted.length);
        for (int i = 0; i < adjusted.length; i++) {
            double north = (adjusted[i].latitude - 39.9) * METRES_PER_DEGREE;
            assertTrue("point " + i + " at " + north + " m", north >= 0 && north < 60);
            assertEquals(116.4, adjusted[i].longitude, 1e-9);
            assertEquals(3.0, adjusted[i].speed, 0);
        }
    }

    @Test
    public void gpsMoveConfirmedByNextFixIsKept() {
        // The fix before the track is 2 km away; the track's own fixes agree with each other.
        GPSInfo prior = walk(1)[0];
        // 0.02 degrees south is about 2.2 km from the track's first fix, reached in one second;
        // the 20 fixes that follow agree with each other, and none is dropped.
        prior.latitude -= 0.02;
        prior.time -= 1000;
        GPSInfo[] adjusted = GPSAdjust.gpsAdjust(walk(20), prior);
        assertEquals(20, adjusted.length);
    }

    /** Points walking north at 3 m/s, one a second. */
    private static GPSInfo[] walk(int count) {
        GPSInfo[] track = new GPSInfo[count];
        for (int i = 0; i < count; i++) {
            track[i] = new GPSInfo();
            // Each step adds 3 m converted to degrees of latitude, so fix i lies 3i m north of
            // 39.9, one second after the previous fix.
            track[i].latitude = 39.9 + 3.0 * i / METRES_PER_DEGREE;
            track[i].longitude = 116.4;
            track[i].speed = 3.0;
            track[i].accuracy = 5;
            track[i].time = 1700000000000L + i * 1000L;
        }
        return track;
    }

    private static float[] noise(int seconds, double rms) {
        float[] samples = new float[seconds * RATE];
        addNoise(samples, 0, seconds, rms);
        return samples;
    }

    private static void addNoise(float[] samples, double startSeconds, double seconds, double rms) {
        // The fixed seed makes every recording identical across runs; each call restarts the same
        // sequence.
        Random random = new Random(7);
        int from = (int) (startSeconds * RATE);
        // The end is clamped to the buffer, so a burst running past the recording is cut short
        // instead of overflowing the array.
        int to = Math.min(samples.length, (int) ((startSeconds + seconds) * RATE));
        for (int i = from; i < to; i++) {
            samples[i] = (float) (random.nextGaussian() * rms);
        }
    }

    /** A 16-bit mono PCM WAV file of the samples. */
    private String wav(float[] samples) throws IOException {
        File file = folder.newFile();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeBytes("RIFF");
            // WAV fields are little-endian while DataOutputStream writes big-endian, hence
            // reverseBytes; the RIFF size counts the 36 header bytes that follow it plus 2 bytes
            // per sample.
            out.writeInt(Integer.reverseBytes(36 + samples.length * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RATE));
            out.writeInt(Integer.reverseBytes(RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples.length * 2));
            for (float sample : samples) {
                // Scales -1..1 to 16 bits, clamping so a Gaussian peak beyond 1.0 cannot wrap
                // around when cast to short.
                int value = Math.max(-32768, Math.min(32767, Math.round(sample * 32767)));
                out.writeShort(Short.reverseBytes((short) value));
            }
        } finally {
            out.close();
        }
        return file.getPath();
    }
}
