/*
 * Plays audio from a path through one MediaPlayer shared by everything, created along with the
 * singleton. playMP3 sets the source, prepares synchronously on a new thread, registers the
 * completion listener and starts; stopMP3 pauses and then resets the player. The playback thread
 * and the pause and stop methods lock the same manager instance, so they never overlap. Errors are
 * printed and swallowed, so callers get no failure signal.
 */
package com.zalsalia.qianzhou.manager;

import android.media.MediaPlayer;

public class MP3Manager {

    private static MP3Manager instance;
    /**
     * Static, and null until the first getInstance call creates it.
     */
    public static MediaPlayer mediaPlayer;
    private MP3Manager() {

    }
    public static synchronized MP3Manager getInstance() {
        if (instance == null) {
            instance = new MP3Manager();
            mediaPlayer = new MediaPlayer();
        }
        return instance;
    }


    public void playMP3(final String path, final MediaPlayer.OnCompletionListener onCompletionListener){
        // A separate thread keeps the blocking prepare() off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The same lock as the synchronized instance methods.
                synchronized (MP3Manager.this) {
                try {
                    // MediaPlayer takes a data source only in its idle state, so stopMP3 must
                    // reset it before another path is played; otherwise the exception is caught
                    // below.
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.setLooping(false);// 不循环播放
                    mediaPlayer.prepare();
                    mediaPlayer.setOnCompletionListener(onCompletionListener); // 播放结束监听
                    if(!mediaPlayer.isPlaying()){
                        mediaPlayer.start();// 开始播放
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                }
            }
        }).start();
    }

    /**
     * 暂停播放
     */
    public synchronized void PauseMP3() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 停止播放
    public synchronized void stopMP3(){
        try {
            PauseMP3();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // reset() returns the player to idle, ready for the next setDataSource.
            mediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
