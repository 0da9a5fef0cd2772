package com.mirito.forbuild.main.avchat;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.DemoCache;

/**
 * Rings (R.raw.avchat_ring, looping) from play() until stop(): an incoming meeting invitation and
 * the notifications that ask for attention. The screens a ring leads to stop it when they open.
 */
public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        RING
    }

    private static AVChatSoundPlayer instance;

    private MediaPlayer player;

    public static synchronized AVChatSoundPlayer instance() {
        if (instance == null) {
            instance = new AVChatSoundPlayer();
        }
        return instance;
    }

    /**
     * Starts the ring, replacing one that is already ringing.
     */
    public synchronized void play(RingerTypeEnum type) {
        stop();
        player = createRingPlayer();
        // null when the device cannot play the sound; there is then nothing to ring or stop
        if (player == null) {
            return;
        }
        player.setLooping(true);
        player.start();
    }

    private static MediaPlayer createRingPlayer() {
        MediaPlayer mp = new MediaPlayer();
        try {
            AssetFileDescriptor afd = DemoCache.getContext().getResources().openRawResourceFd(R.raw.avchat_ring);
            if (afd == null) {
                mp.release();
                return null;
            }
            try {
                mp.setAudioStreamType(AudioManager.STREAM_RING);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mp.prepare();
            return mp;
        } catch (Exception e) {
            mp.release();
            return null;
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
