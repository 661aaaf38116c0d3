/*
 * Offers a grid of ten reading backgrounds and helpers that read and set screen brightness.
 * setContentBg restores the chosen index from preferences, binds the grid to getBgImgs and keeps
 * the target layout in a static field. On each tap it posts the position to the static handler and
 * records it as the current index. The brightness helpers go through the activity's system
 * settings, and SetLightness also applies the value to that activity's window. All state is
 * static, so every caller shares one index and one layout.
 */
package com.sollevo.en.zfyybd.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.sollevo.en.zfyybd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类描述：文章背景图片和亮度控制
 */
public class ContentSettingMethod {

	// 显示图片
	public static final int REFRESH_CONTENT_BG_IMG = 1;
	/**
	 * Grid position of the chosen background, 0 to 9 in getBgImgs order; seeded from preferences
	 * and overwritten by taps.
	 */
	public static int setBgImg_index = 0;

	/**
	 * Last layout handed to setContentBg; each call replaces it.
	 */
	public static RelativeLayout content_bg_rlayout;

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that first
	 * initializes the class; messages carry the tapped position in obj.
	 */
	final static Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_CONTENT_BG_IMG:

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 
	 * 方法描述：显示设置背景菜单
	 * 参数：@param mcontext 上下文
	 * 参数：@param contentbg_gridview 显示背景img的GridView
	 * 参数：@param new_rlayout 显示背景的view
	 * 返回值：void
	 *
	 */
	public static void setContentBg(Context mcontext,GridView contentbg_gridview,RelativeLayout new_rlayout) {
		// Key "content_bg" with default 0, so a first run selects the first background.
		setBgImg_index = SharedPreferencesUtil.getInt(mcontext, "content_bg",0);
		
		// Each map's "bg_img" value is a drawable id, which SimpleAdapter shows in the item's
		// image view.
		SimpleAdapter adapter = new SimpleAdapter(mcontext, getBgImgs(),
				R.layout.content_setting_bg_imgs_item,
				new String[] { "bg_img" },
				new int[] { R.id.content_setting_bg_item_pic });
		
		
		content_bg_rlayout = new_rlayout;
		
		contentbg_gridview.setAdapter(adapter);
		
		contentbg_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int postion, long id) {
				handler.sendMessage(handler.obtainMessage(REFRESH_CONTENT_BG_IMG, postion)); 
				// Only the in-memory index changes; nothing here writes it back to preferences.
				setBgImg_index = postion;
			}
		});
	}

	/**
	 * 
	 * 方法描述：加载可显示的背景图资源
	 * 方法名：getBgImgs
	 * @return
	 * 返回值：List<Map<String, Object>>
	 *
	 */
	public static List<Map<String, Object>> getBgImgs() {
		// Position n maps to content_bg(n+1)_re, e.g. position 0 to content_bg1_re and position 9
		// to content_bg10_re; a new list is built on every call.
		List<Map<String, Object>> bg_imgs = new ArrayList<Map<String, Object>>();

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("bg_img", R.drawable.content_bg1_re);
		bg_imgs.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("bg_img", R.drawable.content_bg2_re);
		bg_imgs.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("bg_img", R.drawable.content_bg3_re);
		bg_imgs.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("bg_img", R.drawable.content_bg4_re);
		bg_imgs.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("bg_img", R.drawable.content_bg5_re);
		bg_imgs.add(map5);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("bg_img", R.drawable.content_bg6_re);
		bg_imgs.add(map6);

		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("bg_img", R.drawable.content_bg7_re);
		bg_imgs.add(map7);

		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("bg_img", R.drawable.content_bg8_re);
		bg_imgs.add(map8);

		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("bg_img", R.drawable.content_bg9_re);
		bg_imgs.add(map9);

		Map<String, Object> map10 = new HashMap<String, Object>();
		map10.put("bg_img", R.drawable.content_bg10_re);
		bg_imgs.add(map10);

		return bg_imgs;
	}

	// 亮度调节
	//获得是否自动调节屏幕亮度
	public static boolean isAutoBrightness(Activity act)
	{
		// Stays false, with a toast, when the mode setting cannot be read.
		boolean automicBrightness = false;
		ContentResolver contentResolver = act.getContentResolver();
		try {
			automicBrightness = Settings.System.getInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Exception e) {
			// Settings.System.getInt without a default throws when the setting is missing.
			Toast.makeText(act, "无法获取亮度", Toast.LENGTH_SHORT).show();
		}
		
		return automicBrightness;
	}
	
	//设定屏幕亮度
	//需要申请权限 WRITE_SETTINGS
	public static  void SetLightness(Activity act,int brightness)
	{
		try {
			// Needs WRITE_SETTINGS; if this write throws, the window step below is skipped too and
			// only the toast appears.
			Settings.System.putInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);//设定系统亮度
			Window window = act.getWindow(); 
			WindowManager.LayoutParams layoutParams = window.getAttributes(); 
			// Window brightness is a 0 to 1 fraction of the 0 to 255 setting, with zero or below
			// raised to 1: 128 gives about 0.502, and 0 gives 1/255, about 0.0039.
			layoutParams.screenBrightness = ((brightness<=0)?1:brightness)/255f;
			act.getWindow().setAttributes(layoutParams);
		} catch (Exception e) {
			Toast.makeText(act, "无法改变亮度", Toast.LENGTH_SHORT).show();
		}
	}
	
	//获得屏幕亮度
	public static  int GetLightness(Activity act)
	{
	    // Returns -1 when the setting is absent instead of throwing.
	    return Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
	}	
}
