package com.lanriren.smart_assistant.lung;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a 16-bit mono WAV file at OUT_FILE_PATH, which the breath and lung
 * tests hand to BreathAnalyzer once recording has stopped.
 */
public class AudioRecoderUtils {

    private static final String TAG = "Jxr35";

    public static final String OUT_FILE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/smart_assistant/vitality.wav";

    private static final int SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int RATE = 8000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int HEADER_SIZE = 44;

    private RecordThread mThread;
    /**
     * Loudness of the last block read, 0 (silence) to 1 (full scale).
     */
    private volatile float mLevel = 0;

    /**
     * Starts a new recording, replacing the last file. Does nothing while a recording runs.
     */
    public void startRecord() {
        if (mThread != null) return;
        mLevel = 0;
        mThread = new RecordThread();
        mThread.start();
    }

    /**
     * Stops the recording and returns once the file is complete.
     */
    public void stopRecord() {
        RecordThread thread = mThread;
        mThread = null;
        if (thread == null) return;
        thread.isRun = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mLevel = 0;
    }

    public float getLevel() {
        return mLevel;
    }

    private class RecordThread extends Thread {
        private volatile boolean isRun = true;
        private int bufferSize = AudioRecord.getMinBufferSize(RATE, CHANNEL, FORMAT);
        /**
         * Made on the thread that starts the recording, as HearingView does.
         */
        private AudioRecord recorder = new AudioRecord(SOURCE, RATE, CHANNEL, FORMAT, bufferSize);

        @Override
        public void run() {
            File file = new File(OUT_FILE_PATH);
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(0);
                out.write(new byte[HEADER_SIZE]);
                recorder.startRecording();
                byte[] buffer = new byte[bufferSize];
                int dataSize = 0;
                while (isRun) {
                    int read = recorder.read(buffer, 0, bufferSize);
                    // A negative count is an error of the recorder: the recording ends there.
                    if (read < 0) break;
                    out.write(buffer, 0, read);
                    dataSize += read;
                    mLevel = level(buffer, read);
                }
                out.seek(0);
                out.write(header(dataSize));
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "record.. " + OUT_FILE_PATH, e);
            } finally {
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) recorder.stop();
                recorder.release();
            }
        }
    }

    /**
     * RMS of the little-endian 16-bit samples in the first count bytes, scaled to 0..1.
     */
    private static float level(byte[] buffer, int count) {
        if (count < 2) return 0;
        double sum = 0;
        for (int i = 0; i + 1 < count; i += 2) {
            short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            sum += sample * sample;
        }
        return (float) (Math.sqrt(sum / (count / 2)) / 32768);
    }

    /**
     * RIFF/WAVE header of a PCM file holding dataSize bytes of samples.
     */
    private static byte[] header(int dataSize) {
        int byteRate = RATE * 2;
        return new byte[] {
                'R', 'I', 'F', 'F', (byte) (dataSize + 36), (byte) ((dataSize + 36) >> 8), (byte) ((dataSize + 36) >> 16), (byte) ((dataSize + 36) >> 24),
                'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0,
                (byte) RATE, (byte) (RATE >> 8), (byte) (RATE >> 16), (byte) (RATE >> 24),
                (byte) byteRate, (byte) (byteRate >> 8), (byte) (byteRate >> 16), (byte) (byteRate >> 24),
                2, 0, 16, 0,
                'd', 'a', 't', 'a', (byte) dataSize, (byte) (dataSize >> 8), (byte) (dataSize >> 16), (byte) (dataSize >> 24)
        };
    }
}
