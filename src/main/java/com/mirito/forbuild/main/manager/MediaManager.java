/*
 * Keeps one static MediaPlayer, which is created on first use and reused for later clips until
 * release() clears it. Each playSound resets the player, sets the new listener and source, then
 * prepares and starts the clip.
 */
package com.mirito.forbuild.main.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays voice clips with one shared MediaPlayer: a new clip replaces the one playing; release()
 * stops and frees it.
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // The player is reset after an error. Returning false from onError makes MediaPlayer
            // call the completion listener too.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();
                    return false;
                }
            });
        } else {
            // Resetting returns the player to the idle state, the only state in which
            // setDataSource is allowed; this also stops any clip still playing.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare() is synchronous and blocks the calling thread until the clip is ready.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            // A failure is only logged: the clip stays silent and no exception reaches the caller.
            Log.e("MediaManager", "cannot play " + filePath, e);
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            // After release the player cannot be reused, so the field is cleared and the next
            // playSound creates a new one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
