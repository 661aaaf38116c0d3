package com.sollevo.en.zfyybd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import cn.bmob.v3.Bmob;

import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;

/**
 * The launcher: notes the screen size, starts the backend, counts this start and opens the tabs.
 * into_app_number is the number of earlier starts, so it is 0 on the very first one.
 */
public class IntoActivity extends Activity {
	public static int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.into);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		Bmob.initialize(this, "YOUR_BMOB_APP_ID");
		App.app.into_app_number = SharedPreferencesUtil.getInt(this, "into_app_number", 0);
		SharedPreferencesUtil.putInt(this, "into_app_number", App.app.into_app_number + 1);
		startActivity(new Intent(this, MainTabActivity.class));
		finish();
	}
}
