/*
 * Keeps at most one looping MediaPlayer, in a static field. play replaces it and stop releases it.
 */
package com.vellenia.thermometer.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one sound at a time. stop() may be called from timer threads, so both methods are
 * synchronized.
 */
public class MediaPlayerUtils {
    private static MediaPlayer mediaPlayer;

    /**
     * Stops any sound playing, then plays the raw resource over and over until stop().
     */
    public static synchronized void play(Context context, int rawId) {
        // Stopping first releases the previous player, so within this class two sounds do not
        // overlap.
        stop();
        mediaPlayer = MediaPlayer.create(context, rawId);
        // create returns null when the resource cannot be played; nothing plays then.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    public static synchronized void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // release frees the player's resources. The field is cleared so that a second stop()
            // does nothing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
