package com.sollevo.en.zfyybd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.entity.UserEntity;
import com.sollevo.en.zfyybd.utils.BaseUtils;

/**
 * Login (layout login_view). On success App.app.user is set, the dialog closes and the caller's
 * handler gets its message.
 */
public class LoginDialog extends Dialog {
	private Context context;

	public LoginDialog(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
	}

	public LoginDialog createDialog(final Handler handler, final int what) {
		setContentView(R.layout.login_view);
		final EditText username_edittext = (EditText) findViewById(R.id.username_edittext);
		final EditText password_edittext = (EditText) findViewById(R.id.password_edittext);
		Button login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = username_edittext.getText().toString().trim();
				String password = password_edittext.getText().toString();
				if (!isFilled(context, username, password)) {
					return;
				}
				BmobUser user = new BmobUser();
				user.setUsername(username);
				user.setPassword(password);
				user.login(signedIn(LoginDialog.this, context, handler, what, "登录成功"));
			}
		});
		return this;
	}

	/** Both fields are needed; a toast says so otherwise. */
	static boolean isFilled(Context context, String username, String password) {
		if ("".equals(username) || "".equals(password)) {
			BaseUtils.toast(context, "用户名和密码不能为空");
			return false;
		}
		return true;
	}

	/**
	 * Shows the backend's message on failure; on success sets App.app.user, closes the dialog and
	 * sends what to the handler when there is one.
	 */
	static <T> SaveListener<T> signedIn(final Dialog dialog, final Context context, final Handler handler,
			final int what, final String success) {
		return new SaveListener<T>() {
			@Override
			public void done(T result, BmobException e) {
				if (e != null) {
					BaseUtils.toast(context, e.getMessage());
					return;
				}
				App.app.user = BmobUser.getCurrentUser(UserEntity.class);
				BaseUtils.toast(context, success);
				dialog.dismiss();
				if (handler != null) {
					handler.sendEmptyMessage(what);
				}
			}
		};
	}
}
