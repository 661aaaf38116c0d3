/*
 * Sign-up dialog: createDialog inflates the form and wires the button, which checks the fields,
 * builds a new user and signs it up. The result goes to LoginDialog's shared signedIn listener, so
 * success and failure behave as they do for login.
 */
package com.sollevo.en.zfyybd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.entity.UserEntity;
import com.sollevo.en.zfyybd.utils.BaseUtils;

/**
 * Free sign-up (layout register_view). A new user starts at vipType 0; on success App.app.user is
 * set, the dialog closes and the caller's handler gets its message.
 */
public class RegisterDialog extends Dialog {
	private Context context;

	public RegisterDialog(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
	}

	public RegisterDialog createDialog(final Handler handler, final int what) {
		setContentView(R.layout.register_view);
		final EditText username_edittext = (EditText) findViewById(R.id.username_edittext);
		final EditText password_edittext = (EditText) findViewById(R.id.password_edittext);
		final EditText password_re_edittext = (EditText) findViewById(R.id.password_re_edittext);
		Button register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is trimmed; the password is compared and sent exactly as typed,
				// spaces included.
				String username = username_edittext.getText().toString().trim();
				String password = password_edittext.getText().toString();
				if (!LoginDialog.isFilled(context, username, password)) {
					return;
				}
				// Runs after the empty-field check, so an empty form reports the missing fields
				// first.
				if (!password.equals(password_re_edittext.getText().toString())) {
					BaseUtils.toast(context, "两次输入的密码不一致");
					return;
				}
				UserEntity user = new UserEntity();
				user.setUsername(username);
				user.setPassword(password);
				// Every new account starts at vipType 0, and the app's name and version go into
				// the new user row.
				user.setVipType(0);
				user.setAppName(BaseUtils.getCurrentAppName(context));
				user.setAppVer(BaseUtils.getCurrentVersionName(context));
				// The explicit type argument binds the shared listener to UserEntity, the type
				// this sign-up reports back.
				user.signUp(LoginDialog.<UserEntity> signedIn(RegisterDialog.this, context, handler, what, "注册成功"));
			}
		});
		return this;
	}
}
