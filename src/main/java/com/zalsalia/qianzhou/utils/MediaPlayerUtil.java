/*
 * Wraps one MediaPlayer that is made when first needed and reused for each new file. setDataSource
 * resets the player before loading, so a new path can be set at any time. Start, pause and stop
 * check the player's state first. Every exception is logged and passed to the listener instead of
 * being thrown. After release the player is gone, and the next setDataSource makes a new one.
 */
package com.zalsalia.qianzhou.utils;

import android.media.MediaPlayer;

/**
 * One MediaPlayer per presenter. setDataSource prepares the file at once, so the player can start
 * and report its duration; a listener set afterwards still hears onPrepared. Failures go to the
 * MediaPlayerException listener, if any.
 */
public class MediaPlayerUtil {
    private MediaPlayer mediaPlayer;
    private MediaPlayerException mediaPlayerException;

    public interface MediaPlayerException {
        void mediaPlayerException(Exception e);
    }

    public void setMediaPlayerException(MediaPlayerException mediaPlayerException) {
        this.mediaPlayerException = mediaPlayerException;
    }

    public MediaPlayer init() {
        mediaPlayer = new MediaPlayer();
        return mediaPlayer;
    }

    public void setDataSource(String path) {
        if (mediaPlayer == null) {
            init();
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // prepare blocks until the file is ready, so a call on the main thread waits for the
            // load.
            mediaPlayer.prepare();
        } catch (Exception e) {
            onException(e);
        }
    }

    public void startPlay() {
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    public void pausePlay() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    /**
     * Stops and goes back to the start; the file stays loaded, so startPlay plays it again.
     */
    public void stopPlay() {
        try {
            if (mediaPlayer != null) {
                // Pausing first stops a playing file from carrying on from 0 after the seek.
                pausePlay();
                mediaPlayer.seekTo(0);
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so that later calls see no player. startPlay and pausePlay then do nothing,
            // and setDataSource makes a new player.
            mediaPlayer = null;
        }
    }

    private void onException(Exception e) {
        // The error is logged even when no listener is set.
        LogUtils.error("MediaPlayerUtil:" + e);
        if (mediaPlayerException != null) {
            mediaPlayerException.mediaPlayerException(e);
        }
    }
}
