package com.lanriren.band.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.lanriren.bandapi.OdmHandle;

/**
 * Plays a music key pressed on the band (OdmHandle's MUSIC_COMMAND extra) as a media key: 1 play or
 * pause, 2 previous, 3 next. Other values are ignored.
 */
public class MusicCommandReceiver extends BroadcastReceiver {

    private static final int[] KEYS = {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PREVIOUS,
            KeyEvent.KEYCODE_MEDIA_NEXT};

    @Override
    public void onReceive(Context context, Intent intent) {
        int command = intent.getIntExtra(OdmHandle.MUSIC_COMMAND, 0);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (command < 1 || command > KEYS.length || audioManager == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KEYS[command - 1], 0));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KEYS[command - 1], 0));
    }
}
