/*
 * Plays a video URL into a SurfaceHolder, preparing asynchronously and starting playback once
 * prepared, at which point it also hides the loading bar and calls medioOnPrepared. A Timer task
 * runs at once and then every second; while the video plays and the bar is not held, it scales the
 * play position to the seek bar's max and passes it to playProgress. Buffering updates set the
 * bar's secondary progress. Setup errors cancel the timer and reach the caller as a
 * RuntimeException.
 */
package com.sollevo.en.zfyybd.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class MedioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	
	public MediaPlayer mediaPlayer;  
    private SeekBar skbProgress;
    private Timer mTimer;  
    private MedioPlayerCallBack callBcak;
    private ProgressBar vedio_progress_bar;
    
	public MedioPlayer(SeekBar seekBar,ProgressBar vedio_progress_bar,SurfaceHolder sufaceHolder,String vedioUrl,MedioPlayerCallBack medioPlayerCallback) {
		this.vedio_progress_bar = vedio_progress_bar;
		this.callBcak = medioPlayerCallback;
		this.skbProgress = seekBar;
		try {				
			mTimer = new Timer();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(sufaceHolder);
			mediaPlayer.setDataSource(vedioUrl);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
		} catch (Exception e) {
			// A source that cannot be set leaves no player behind: the caller sees the failure.
			mTimer.cancel();
			mediaPlayer.release();
			throw new RuntimeException(e);
		}
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
    /**
     * Field initializers run before the constructor body, so this task exists when it is
     * scheduled; it runs on the Timer's thread, so playProgress is called off the UI thread.
     */
    TimerTask mTimerTask = new TimerTask() {  
        public void run() {  
            if (mediaPlayer == null)  
                return;  
            try {
				if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false && mediaPlayer != null) {  
				    int position = mediaPlayer.getCurrentPosition();  
				    int duration = mediaPlayer.getDuration();  
				  
				    if (duration > 0) {  
				        // Long math avoids int overflow; e.g. max 100, position 30000 ms and
				        // duration 120000 ms give 25.
				        long pos = (long) skbProgress.getMax() * position / duration;  
				        callBcak.playProgress((int)pos);
				    }  
				}  
			} catch (Exception e) {
				// A released player ends the ticks for good.
				if(mediaPlayer != null)
					mediaPlayer.release();
				// Any exception in a tick, e.g. from calls on a released player, lands here; the
				// cleared field makes a pending tick return early.
				mediaPlayer = null;
				mTimer.cancel();
			}
        }  
    };
	
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.start();
		vedio_progress_bar.setVisibility(View.GONE);
        callBcak.medioOnPrepared();
        Log.e("mediaPlayer", "onPrepared");  
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
        Log.e("mediaPlayer", "onCompletion"); 
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int bufferingProgress) {
        // A 0 to 100 percentage, set unscaled, unlike the primary progress, which is scaled to
        // getMax().
        skbProgress.setSecondaryProgress(bufferingProgress);  
	}
	
    public interface MedioPlayerCallBack {  
        public void playProgress(int currentPosition);
        public void medioOnPrepared();
    }  
}
