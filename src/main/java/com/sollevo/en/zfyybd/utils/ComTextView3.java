/*
 * TextView whose text color comes from two string attributes: one while pressed, one otherwise;
 * its background is cleared.
 */
package com.sollevo.en.zfyybd.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sollevo.en.zfyybd.R;

public class ComTextView3 extends TextView {

	
	public ComTextView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray typedArray=  context.obtainStyledAttributes(attrs, R.styleable.ComTextView);
		// Index 0 of the styleable is the normal color and index 1 the pressed color; both are
		// color strings such as "#FF0000".
		String upColor=typedArray.getString(0);
		String downColor=typedArray.getString(1);
		typedArray.recycle();
		
		// 按下时用 downColor，其余状态用 upColor
		int[][] states = new int[][] {
		        View.PRESSED_ENABLED_STATE_SET,
		        View.EMPTY_STATE_SET
		}; 
		// A missing attribute falls back to "#000000"; a malformed string makes Color.parseColor
		// throw. The empty state set matches every state, so it must stay last or the pressed
		// color would never be chosen.
		int[] colors = new int[] { Color.parseColor(downColor==null?"#000000":downColor),Color.parseColor(upColor==null?"#000000":upColor)}; 
		
		ColorStateList csl = new ColorStateList(states,colors); 
		this.setTextColor(csl); 
	    // A StateListDrawable with no states draws nothing, so this removes the default
	    // background.
	    StateListDrawable sld = new StateListDrawable(); 
	    this.setBackgroundDrawable(sld);
	}
   
   
}
