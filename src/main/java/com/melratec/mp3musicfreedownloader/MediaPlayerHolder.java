/*
 * Lazily creates one process-wide MediaPlayer and hands that same object to every caller.
 */
package com.melratec.mp3musicfreedownloader;

import android.media.MediaPlayer;

public class MediaPlayerHolder {

    private MediaPlayerHolder() {

    }

    private static volatile MediaPlayer instance;

    public static MediaPlayer getInstance(){
        if (instance == null){
            synchronized (MediaPlayerHolder.class){
                // The second check stops two threads that both passed the first check from each
                // creating a player; volatile makes the finished object visible to all threads.
                if (instance == null){
                    instance = new MediaPlayer();
                }
            }
        }
        return instance;
    }

}
