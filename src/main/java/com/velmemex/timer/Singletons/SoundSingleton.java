/*
 * Plays the alarm tone once through one shared MediaPlayer. The tone is the one stored under the
 * "notification_tone" preference, or else the system's default alarm sound. Every play first stops
 * and releases any earlier player, so only one tone sounds at a time, and completion releases the
 * player as well. The Context is kept from the first getInstance call; a Context passed in later
 * calls is ignored.
 */
package com.velmemex.timer.Singletons;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.IOException;

public class SoundSingleton implements MediaPlayer.OnCompletionListener {
    private static SoundSingleton instance;
    private MediaPlayer mediaPlayer;
    private Context context;

    private SoundSingleton(Context context) {
        this.context = context;
    }

    public static SoundSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new SoundSingleton(context);
        }
        return instance;
    }

    /**
     * synchronized with stop, so a play and a stop from different threads cannot both work on the
     * mediaPlayer field at once.
     */
    public synchronized void play() {
        stop();
        String notificationSound = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("notification_tone", null);
        Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (notificationSound != null) {
            notificationUri = Uri.parse(notificationSound);
        }

        mediaPlayer = new MediaPlayer();
        // Set before setDataSource and prepare, so the tone follows the alarm volume rather than
        // the media volume.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        try {
            mediaPlayer.setDataSource(context, notificationUri);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            // The completion listener releases the player as soon as the tone ends, since looping
            // is off.
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // A tone that cannot be read is never started, and its player is released at once.
            stop();
        }
    }

    public synchronized void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // The player is released even when nothing is playing, so a finished one frees its
        // resources too.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }
}
