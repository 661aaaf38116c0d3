/*
 * A themed loading dialog centred on screen, built by createProDialog; setMessage replaces its
 * text and returns the dialog for chaining.
 */
package com.sollevo.en.zfyybd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.sollevo.en.zfyybd.R;

/**
 * The app's loading dialog: a spinner and a message (layout custom_dialog).
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createProDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * Relies on the layout that createProDialog sets; a dialog made with the constructor alone has
	 * no message view to find.
	 */
	public CustomProgressDialog setMessage(int resId) {
		TextView message = (TextView) findViewById(R.id.pro_dialog_message_text);
		message.setText(resId);
		return this;
	}
}
