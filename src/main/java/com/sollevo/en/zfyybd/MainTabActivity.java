/*
 * Hosts four fragments in a ViewPager and keeps four MianTabBtn tab buttons in step with it:
 * tapping a button sets the page, and swiping to a page restyles the matching button. Both paths
 * first call ClickBtn to put every button back to its normal icon and colour, and then mark one
 * button as pressed. onCreate must run initView before setViewPagerData, because setViewPagerData
 * uses main_viewpager. The Back key calls BaseUtils.logoutDialog, and an EXIT message sent to the
 * static mHandler ends the app.
 */
package com.sollevo.en.zfyybd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sollevo.en.zfyybd.adapter.MainFragmentAdapter;
import com.sollevo.en.zfyybd.fragment.ChapterLrcFragment;
import com.sollevo.en.zfyybd.fragment.MusicFmFragment;
import com.sollevo.en.zfyybd.fragment.MySpceFragment;
import com.sollevo.en.zfyybd.fragment.VChapterFragment;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.view.MianTabBtn;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class MainTabActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Tab buttons in page order: lesson 0, vedio 1, music 2, myspace 3; onClick and onPageSelected
	 * both rely on this index mapping.
	 */
	private MianTabBtn main_tab_lesson_btn, main_tab_vedio_btn,
			main_tab_music_btn, main_tab_myspace_btn;
	/**
	 * Set only on KITKAT and later; on older systems it stays null.
	 */
	private SystemBarTintManager tintManager;
	private ArrayList<Fragment> fragments;
	private ViewPager main_viewpager;
	/**
	 * Value of Message.what that the handler treats as a request to restart at IntoActivity and
	 * end the process.
	 */
	public static final int EXIT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// A translucent status bar plus a tint view paints the status bar area with
			// public_top_bg_color.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 创建状态栏的管理实例
			tintManager = new SystemBarTintManager(this);
			// 设置状态栏颜色
			tintManager.setStatusBarTintColor(getResources().getColor(
					R.color.public_top_bg_color));
			// 启用状态栏着色
			tintManager.setStatusBarTintEnabled(true);
		}
		setContentView(R.layout.activity_main_tab);
		PushAgent.getInstance(this).onAppStart();
		initView();
		setViewPagerData();
		// Publishes this activity's handler through the static field so that other classes can
		// post EXIT; a newer instance of this activity overwrites it.
		mHandler=handler;
	}

	/**
	 * Finds the views, gives each button its label, and sets the starting look, with the lesson
	 * button pressed to match page 0.
	 */
	@SuppressLint("ClickableViewAccessibility") public void initView() {
		main_viewpager = (ViewPager) findViewById(R.id.main_viewpager);
		main_tab_lesson_btn = (MianTabBtn) findViewById(R.id.main_tab_lesson_btn);
		main_tab_vedio_btn = (MianTabBtn) findViewById(R.id.main_tab_vedio_btn);
		main_tab_music_btn = (MianTabBtn) findViewById(R.id.main_tab_music_btn);
		main_tab_myspace_btn = (MianTabBtn) findViewById(R.id.main_tab_myspace_btn);
		  
		main_tab_lesson_btn.setText(this.getResources().getString(R.string.main_home));
		main_tab_lesson_btn.setBtnSelectBgImg(
				R.drawable.navigation_bar_novel_press,
				this.getResources().getColor(R.color.main_tab_text_btn_pre_color));
		main_tab_vedio_btn.setText(this.getResources().getString(R.string.main_vedios));
		main_tab_vedio_btn.setBtnSelectBgImg(
				R.drawable.navigation_bar_store_normal,
				this.getResources().getColor(R.color.main_tab_text_btn_color));
		main_tab_music_btn.setText(this.getResources().getString(R.string.main_music_fm));
		main_tab_music_btn.setBtnSelectBgImg(
				R.drawable.navigation_bar_discovery_normal,
				this.getResources().getColor(R.color.main_tab_text_btn_color));
		main_tab_myspace_btn.setText(this.getResources().getString(R.string.main_friends));
		main_tab_myspace_btn.setBtnSelectBgImg(
				R.drawable.navigation_bar_user_normal,
				this.getResources().getColor(R.color.main_tab_text_btn_color));

		// All four buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		main_tab_lesson_btn.setOnClickListener(this);
		main_tab_vedio_btn.setOnClickListener(this);
		main_tab_music_btn.setOnClickListener(this);
		main_tab_myspace_btn.setOnClickListener(this);
	}

	public void setViewPagerData() {
		fragments = new ArrayList<Fragment>();
		ChapterLrcFragment mChapterFragment = new ChapterLrcFragment();
		VChapterFragment mVChapterFragment = new VChapterFragment();
		MusicFmFragment mMusicFmFragment = new MusicFmFragment();
		MySpceFragment mMySpceFragment = new MySpceFragment();
		fragments.add(mChapterFragment);
		fragments.add(mVChapterFragment);
		fragments.add(mMusicFmFragment);
		fragments.add(mMySpceFragment);
		// The adapter pages through the list in insertion order, so list index equals tab index.
		main_viewpager.setAdapter(new MainFragmentAdapter(
				getSupportFragmentManager(), fragments));
		main_viewpager.setCurrentItem(0);// 初始化显示第一个页面
		main_viewpager.setOnPageChangeListener(new MainPaperChangeListener());
		// A limit of 4 with only four pages keeps every fragment alive, so switching tabs does not
		// recreate them.
		main_viewpager.setOffscreenPageLimit(4);
	}

	class MainPaperChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Runs after a swipe and also after setCurrentItem from onClick. A swipe from page 0 to
		 * page 2, for example, resets all buttons and then presses the music button.
		 */
		public void onPageSelected(int arg0) {
			ClickBtn();
			switch (arg0) {
			case 0:
				main_viewpager.setCurrentItem(0);
				main_tab_lesson_btn.setBtnSelectBgImg(
						R.drawable.navigation_bar_novel_press,
						getResources().getColor(R.color.main_tab_text_btn_pre_color));
				break;
			case 1:
				main_viewpager.setCurrentItem(1);
				main_tab_vedio_btn.setBtnSelectBgImg(
						R.drawable.navigation_bar_store_press,
						getResources().getColor(R.color.main_tab_text_btn_pre_color));
				break;
			case 2:
				main_viewpager.setCurrentItem(2);
				main_tab_music_btn.setBtnSelectBgImg(
						R.drawable.navigation_bar_discovery_press,
						getResources().getColor(R.color.main_tab_text_btn_pre_color));
				break;
			case 3:
				main_viewpager.setCurrentItem(3);
				main_tab_myspace_btn.setBtnSelectBgImg(
						R.drawable.navigation_bar_user_press,
						getResources().getColor(R.color.main_tab_text_btn_pre_color));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Resetting first ensures that only the button picked below ends up pressed.
		ClickBtn();
		// For a tap the button is styled here, and the page change fires onPageSelected, which
		// applies the same styling again.
		switch (v.getId()) {
		case R.id.main_tab_lesson_btn:
			main_viewpager.setCurrentItem(0);
			main_tab_lesson_btn.setBtnSelectBgImg(
					R.drawable.navigation_bar_novel_press,
					getResources().getColor(R.color.main_tab_text_btn_pre_color));
			break;
		case R.id.main_tab_vedio_btn:
			main_viewpager.setCurrentItem(1);
			main_tab_vedio_btn.setBtnSelectBgImg(
					R.drawable.navigation_bar_store_press,
					getResources().getColor(R.color.main_tab_text_btn_pre_color));
			break;
		case R.id.main_tab_music_btn:
			main_viewpager.setCurrentItem(2);
			main_tab_music_btn.setBtnSelectBgImg(
					R.drawable.navigation_bar_discovery_press,
					getResources().getColor(R.color.main_tab_text_btn_pre_color));
			break;
		case R.id.main_tab_myspace_btn:
			main_viewpager.setCurrentItem(3);
			main_tab_myspace_btn.setBtnSelectBgImg(
					R.drawable.navigation_bar_user_press,
					getResources().getColor(R.color.main_tab_text_btn_pre_color));
			break;
		}
	}

	/**
	 * Puts all four buttons back to their label, normal icon and normal text colour, and is called
	 * before one button is marked as pressed.
	 */
	public void ClickBtn() {
		main_tab_lesson_btn.setText(this.getResources().getString(R.string.main_home));
		main_tab_lesson_btn.setBtnSelectBgImg(
				R.drawable.navigation_bar_novel_normal,
				this.getResources().getColor(R.color.main_tab_text_btn_color));
		main_tab_vedio_btn.setText(this.getResources().getString(R.string.main_vedios));
		main_tab_vedio_btn.setBtnSelectBgImg(
				R.drawable.navigation_bar_store_normal,
				this.getResources().getColor(R.color.main_tab_text_btn_color));
		main_tab_music_btn.setText(this.getResources().getString(R.string.main_music_fm));
		main_tab_music_btn.setBtnSelectBgImg(
				R.drawable.navigation_bar_discovery_normal,
				this.getResources().getColor(R.color.main_tab_text_btn_color));
		main_tab_myspace_btn.setText(this.getResources().getString(R.string.main_friends));
		main_tab_myspace_btn.setBtnSelectBgImg(
				R.drawable.navigation_bar_user_normal,
				this.getResources().getColor(R.color.main_tab_text_btn_color));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Acting only on the first ACTION_DOWN means that holding Back, or its ACTION_UP
			// event, does not call the dialog again.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				BaseUtils.logoutDialog(this, this, "退出提示", "要退出“"
						+ BaseUtils.getCurrentAppName(this) + "”吗？");
			}
			// The event still goes on to the superclass handling after the dialog call.
			return super.dispatchKeyEvent(event);
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Static so that code without a reference to the activity can send EXIT.
	 */
	public static  Handler mHandler;
	 /**
	  * Created in a field initializer, which runs on the main thread while the activity is
	  * constructed, so messages are handled on the main looper.
	  */
	 Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXIT:
				// Starts IntoActivity before finishing this activity and ending the process.
				startActivity(new Intent(MainTabActivity.this,IntoActivity.class));
				finish();
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
	
			default:
				break;
			}
		}
	};

}
