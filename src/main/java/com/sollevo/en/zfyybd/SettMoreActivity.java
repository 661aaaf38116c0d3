/*
 * Builds a "more" screen whose buttons open FanyiActivity on fixed web pages, along with an about
 * text taken from the app name and version. It also shows an upgrade hint and a banner ad,
 * depending on the state of App.app. onCreate tints the status bar on KITKAT and later, sets the
 * layout, opens the settingParam preferences, and then runs initView and initBanner. initBanner
 * needs the layout already set, because it looks up its container by id.
 */
package com.sollevo.en.zfyybd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.message.PushAgent;

public class SettMoreActivity extends Activity implements View.OnClickListener {

	private RelativeLayout more_setting_btn;
	private Button xueba_xben_btn, xueba_ybyy_btn, word_fanyi_btn,
			juzi_fanyi_btn;
	private SharedPreferences settingPreferences;// 全局配置-SharedPreferences
	private TextView ps_upgrade_app_text, about_info_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 创建状态栏的管理实例
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 设置状态栏颜色
			tintManager.setStatusBarTintColor(getResources().getColor(
					R.color.public_top_bg_color));
			// 启用状态栏着色
			tintManager.setStatusBarTintEnabled(true);
		}
		setContentView(R.layout.activity_settmore);
		// Any other code that shares these settings must open the same "settingParam" file name.
		settingPreferences = getSharedPreferences(
				"settingParam", MODE_PRIVATE);
		initView();
		initBanner();
		PushAgent.getInstance(this).onAppStart(); 
	}

	private void initView() {
		more_setting_btn = (RelativeLayout) findViewById(R.id.more_setting_btn);
		word_fanyi_btn = (Button) findViewById(R.id.word_fanyi_btn);
		juzi_fanyi_btn = (Button) findViewById(R.id.juzi_fanyi_btn);
		xueba_xben_btn = (Button) findViewById(R.id.xueba_xben_btn);
		xueba_ybyy_btn = (Button) findViewById(R.id.xueba_ybyy_btn);
		ps_upgrade_app_text = (TextView) findViewById(R.id.ps_upgrade_app_text);
		about_info_text = (TextView) findViewById(R.id.about_info_text);
		word_fanyi_btn.setOnClickListener(this);
		juzi_fanyi_btn.setOnClickListener(this);
		xueba_xben_btn.setOnClickListener(this);
		xueba_ybyy_btn.setOnClickListener(this);
		more_setting_btn.setOnClickListener(this);
		// The hint appears only once into_app_number reaches 1; otherwise it keeps the visibility
		// set in the layout.
		if (App.app.into_app_number >= 1) {
			ps_upgrade_app_text.setVisibility(View.VISIBLE);
		}
		// Joins the app name with "V" and the version name, so a version name of 2.1 shows as
		// V2.1.
		about_info_text.setText("应用名称：" + BaseUtils.getCurrentAppName(this)
				+ "  " + "V" + BaseUtils.getCurrentVersionName(this)
				+ "\nQQ　客服：10000001" + "\nQQ学习交流群：10000002(满)  10000003"
				+ "\n©2014 示例工作室　All Rights Reserved.");
	}

	/**
	 * Both fields stay null unless initBanner's conditions hold.
	 */
	ViewGroup bannerContainer;
	BannerView bv;

	private void initBanner() {
		// A banner needs into_app_number of at least 2 and either no user or a user whose VIP type
		// is 0; a count of 1, or a non-zero VIP type, leaves the container empty.
		if (App.app.into_app_number >= 2) {
			if (App.app.user == null || App.app.user.getVipType() == 0) {
				bannerContainer = (LinearLayout) this
						.findViewById(R.id.AdLinearLayout);
				this.bv = new BannerView(this, ADSize.BANNER,
						"YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
				// Asks the banner to refresh every 30 seconds.
				bv.setRefresh(30);
				// Both callbacks are empty, so when no ad is returned the container simply stays
				// blank.
				bv.setADListener(new AbstractBannerADListener() {

					@Override
					public void onNoAD(int arg0) {
					}

					@Override
					public void onADReceiv() {
					}
				});
				bannerContainer.addView(bv);
				/* 发起广告请求 */
				bv.loadAD();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each case passes the fanyiUrl and FanyiTitle extras, and these key strings must match
		// what FanyiActivity reads.
		case R.id.word_fanyi_btn:
			Intent wordIntent = new Intent(SettMoreActivity.this,
					FanyiActivity.class);
			wordIntent.putExtra("fanyiUrl", "http://wap.iciba.com/");
			wordIntent.putExtra("FanyiTitle", "词典翻译");
			startActivity(wordIntent);
			break;
		case R.id.juzi_fanyi_btn:
			Intent juziIntent = new Intent(SettMoreActivity.this,
					FanyiActivity.class);
			juziIntent.putExtra("fanyiUrl", "http://wap.iciba.com/fy");
			juziIntent.putExtra("FanyiTitle", "口语翻译");
			startActivity(juziIntent);
			break;
		case R.id.xueba_xben_btn:
			Intent xbenIntent = new Intent(SettMoreActivity.this,
					FanyiActivity.class);
			xbenIntent.putExtra("fanyiUrl", "http://m.tingroom.com/");
			xbenIntent.putExtra("FanyiTitle", "学霸英语网");
			startActivity(xbenIntent);
			break;
		case R.id.xueba_ybyy_btn:
			Intent ybyyIntent = new Intent(SettMoreActivity.this,
					FanyiActivity.class);
			ybyyIntent.putExtra("fanyiUrl", "http://3g.en8848.com.cn/");
			ybyyIntent.putExtra("FanyiTitle", "学霸原版英语");
			startActivity(ybyyIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Has the single View parameter that a layout onClick attribute requires, and only closes this
	 * screen.
	 */
	public void back(View view) {
		finish();
	}

}
