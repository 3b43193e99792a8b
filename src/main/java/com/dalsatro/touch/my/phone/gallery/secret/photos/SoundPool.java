/*
 * Wraps one MediaPlayer that plays a single raw sound resource on demand. The app's click sounds
 * use it.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPool {

    MediaPlayer mediaPlayer;
    SoundPool(Context context,int p){
        mediaPlayer=MediaPlayer.create(context,p);
    }
    public void startSound(){
        mediaPlayer.start();
        mediaPlayer.setLooping(false);
    }
    /**
     * Releases the player and sets it to null, so startSound must not be called after stopSound.
     */
    public void stopSound(){
        if (mediaPlayer!=null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.setLooping(false);
            }
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }
}
