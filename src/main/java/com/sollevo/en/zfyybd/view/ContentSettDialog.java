/*
 * Lesson-player dialog offering previous and next lesson and storing the play mode. createDialog
 * must be called before the dialog is shown: it inflates the layout, wires the five click targets
 * and marks the saved mode. Previous and next close the dialog and then call the listener; a mode
 * tap saves the mode at once and moves the mark without closing.
 */
package com.sollevo.en.zfyybd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;

/**
 * Lesson player settings (layout content_sett_view): previous and next lesson, and the play mode
 * kept under content_play_type_shareper: 1 replays the lesson, 2 goes on to the next, 3 stops.
 */
public class ContentSettDialog extends Dialog implements View.OnClickListener {

	public interface PreviousNextListener {
		void previous();

		void next();
	}

	/**
	 * Preference key of the play mode; a missing value reads as 3.
	 */
	public static final String PLAY_TYPE_KEY = "content_play_type_shareper";
	private Context context;
	private PreviousNextListener listener;
	private ImageView single_circulation_img, all_auto_img, all_manual_img;

	public ContentSettDialog(Context context, PreviousNextListener listener) {
		super(context, R.style.CustomDialog);
		this.context = context;
		this.listener = listener;
	}

	public ContentSettDialog createDialog() {
		setContentView(R.layout.content_sett_view);
		setCanceledOnTouchOutside(true);
		single_circulation_img = (ImageView) findViewById(R.id.single_circulation_img);
		all_auto_img = (ImageView) findViewById(R.id.all_auto_img);
		all_manual_img = (ImageView) findViewById(R.id.all_manual_img);
		findViewById(R.id.previous_lesson_btn).setOnClickListener(this);
		findViewById(R.id.next_lesson_btn).setOnClickListener(this);
		findViewById(R.id.single_circulation_layout).setOnClickListener(this);
		findViewById(R.id.all_auto_layout).setOnClickListener(this);
		findViewById(R.id.all_manual_layout).setOnClickListener(this);
		// With no saved mode the mark shows on 3.
		showPlayType(SharedPreferencesUtil.getInt(context, PLAY_TYPE_KEY, 3));
		return this;
	}

	/**
	 * Exactly one mark is visible for types 1 to 3, and any other value hides all three; INVISIBLE
	 * keeps each mark's space in its row.
	 */
	private void showPlayType(int type) {
		single_circulation_img.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
		all_auto_img.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
		all_manual_img.setVisibility(type == 3 ? View.VISIBLE : View.INVISIBLE);
	}

	private void setPlayType(int type) {
		// Saved before redrawing, so the mark only ever shows a mode that is already stored.
		SharedPreferencesUtil.putInt(context, PLAY_TYPE_KEY, type);
		showPlayType(type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous_lesson_btn:
			// Dismissed before the callback, so the listener runs with the dialog already closed.
			dismiss();
			listener.previous();
			break;
		case R.id.next_lesson_btn:
			dismiss();
			listener.next();
			break;
		case R.id.single_circulation_layout:
			setPlayType(1);
			break;
		case R.id.all_auto_layout:
			setPlayType(2);
			break;
		case R.id.all_manual_layout:
			setPlayType(3);
			break;
		default:
			break;
		}
	}
}
