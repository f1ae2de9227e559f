package com.alrovo.fanjiaolive.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One shared player for the short sounds of gift animations. A new sound stops the one playing.
 */
public class MediaPlayerUtil {

    private static volatile MediaPlayerUtil mInstance;

    private MediaPlayer mMediaPlayer;

    public static MediaPlayerUtil getInstance() {
        if (mInstance == null) {
            synchronized (MediaPlayerUtil.class) {
                if (mInstance == null) {
                    mInstance = new MediaPlayerUtil();
                }
            }
        }
        return mInstance;
    }

    private MediaPlayerUtil() {
    }

    /**
     * Plays the local file once at the given volume (0 to 1, both channels).
     *
     * @throws IOException when the file cannot be read
     */
    public synchronized void play(String path, float volume) throws IOException {
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            release(player);
            throw e;
        }
        player.setVolume(volume, volume);
        // The player releases itself at the end of the sound, or when it fails.
        player.setOnCompletionListener(this::release);
        player.setOnErrorListener((mp, what, extra) -> {
            release(mp);
            return true;
        });
        mMediaPlayer = player;
        try {
            player.prepare();
        } catch (IOException | IllegalStateException e) {
            release(player);
            throw e;
        }
        player.start();
    }

    /**
     * Stops and frees the sound playing, if any.
     */
    public synchronized void stop() {
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
        }
    }

    private synchronized void release(MediaPlayer player) {
        if (player == mMediaPlayer) {
            mMediaPlayer = null;
        }
        player.release();
    }
}
