package com.sollevo.en.zfyybd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * How to download episodes: they open in the QQ browser, whose downloads land in QQBrowser/视频,
 * where the downloaded-videos list finds them (layout activity_down_study).
 */
public class DownStudyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_study);
	}

	public void back(View view) {
		finish();
	}
}
