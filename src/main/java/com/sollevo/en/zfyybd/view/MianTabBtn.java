/*
 * A clickable bottom tab made of an icon over a label, inflated from a layout. Callers set the
 * label once and call setBtnSelectBgImg to switch icon and text colour together for the selected
 * or unselected look.
 */
package com.sollevo.en.zfyybd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollevo.en.zfyybd.R;

/**
 * A bottom tab button: an icon over a label (layout main_tab_btn).
 */
public class MianTabBtn extends LinearLayout {
	private ImageView tab_btn;
	private TextView tab_textview;

	public MianTabBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.main_tab_btn, this);
		tab_btn = (ImageView) findViewById(R.id.tab_btn);
		tab_textview = (TextView) findViewById(R.id.tab_textview);
		// Makes the tab itself take taps, not just its child views.
		setClickable(true);
	}

	public void setText(String text) {
		tab_textview.setText(text);
	}

	/**
	 * textColor is a colour value, not a resource id.
	 */
	public void setBtnSelectBgImg(int drawable, int textColor) {
		tab_btn.setImageResource(drawable);
		tab_textview.setTextColor(textColor);
	}
}
