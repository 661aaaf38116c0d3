/*
 * SeekBar listener that, for seekBarType 1, sets the text size of contents_text to the bar's
 * progress and keeps it in the static font_size.
 */
package com.sollevo.en.zfyybd.utils;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

public class ContentSeekBarChangeEvent  implements SeekBar.OnSeekBarChangeListener  {
	
   /**
    * Static, so the last chosen size is shared by every instance and readable without one.
    */
   public static int font_size = 16;
   public static int app_bg_light = 140;
   
   private Activity activity;
	
   private int seekBarType;
   
   /**
    * This constructor supplies contents_text, which type 1 needs in onProgressChanged.
    */
   public ContentSeekBarChangeEvent(TextView contents_text,int seekBarType){
  	    this.contents_text = contents_text;
  	    this.seekBarType = seekBarType;
   }
   
   public ContentSeekBarChangeEvent(Activity activity,int seekBarType){
	    this.seekBarType = seekBarType;
	    this.activity = activity;
 }
   
   public TextView contents_text;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// Only type 1 reacts; any other type ignores progress changes.
		if(seekBarType == 1){
			// setTextSize takes the progress as sp, so progress 20 gives 20sp text.
			contents_text.setTextSize(progress);
			font_size = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
   
}
