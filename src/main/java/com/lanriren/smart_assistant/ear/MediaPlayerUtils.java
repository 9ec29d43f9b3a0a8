package com.lanriren.smart_assistant.ear;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one asset at a time, looping, for the hearing test.
 */
public class MediaPlayerUtils {

    private static final String TAG = "Jxr35";
    private static MediaPlayer sPlayer;

    /**
     * Stops whatever is playing, then loops the asset (e.g. "audio_600hz.mp3") until stop() or
     * the next playLoop.
     */
    public static void playLoop(Context context, String asset) {
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(asset);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setLooping(true);
            player.prepare();
            player.start();
            sPlayer = player;
        } catch (IOException e) {
            Log.e(TAG, "playLoop.. " + asset, e);
            player.release();
        }
    }

    public static void stop() {
        if (sPlayer != null) {
            sPlayer.stop();
            sPlayer.release();
            sPlayer = null;
        }
    }
}
