/*
 * Shows one course entry passed in by Intent, loads its chapters from Bmob into a list, and opens
 * a tapped chapter's URL through a VIEW intent. onCreate must read the extras first, since
 * initView and getData both dereference vChapterEntity, and the chapters field stays null until
 * the query callback fills it. Tapping a chapter bumps the course's server play count and checks a
 * per-course open counter, kept in SharedPreferences and in a file on external storage, to decide
 * whether to open the URL or show a register or sales dialog. State shared with the rest of the
 * app lives on App.app: the scVedioList id list, the user, and the visit counters that decide when
 * an interstitial ad is shown.
 */
package com.sollevo.en.zfyybd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.sollevo.en.zfyybd.adapter.VLChapterAdapter;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.entity.SalesEntity;
import com.sollevo.en.zfyybd.entity.VChapterEntity;
import com.sollevo.en.zfyybd.entity.VLChapterEntity;
import com.sollevo.en.zfyybd.fragment.VChapterFragment;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;
import com.sollevo.en.zfyybd.view.CustomProgressDialog;
import com.sollevo.en.zfyybd.view.RegisterDialog;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class VLChapterActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Course shown here, from the "VChapterEntity" extra; the activity finishes when it is absent.
	 */
	private VChapterEntity vChapterEntity;
	/**
	 * From the "salesEntity" extra; only passed on to BaseUtils.openVedioClassDialog and never
	 * checked for null here.
	 */
	private SalesEntity salesEntity;
	private CustomProgressDialog mCustomProgressDialog;

	private ImageView vchapter_img;
	private TextView vchapter_title_text;
	private TextView vchapter_dec_text;
	private TextView vchapter_type_text;
	private TextView vchapter_num_text;
	private TextView vchapter_playNum_text;
	private TextView class_title_text;
	private Button btn_shoucang;
	private Button down_dec_btn;
	private RegisterDialog registerDialog;

	private ListView vlchapter_listview;
	private VLChapterAdapter vLChapterAdapter;
	/**
	 * Null until the chapter query succeeds; onItemClick indexes it by list position.
	 */
	private ArrayList<VLChapterEntity> chapters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the status bar is made translucent and tinted with the top bar
		// colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.public_top_bg_color));
			tintManager.setStatusBarTintEnabled(true);
		}
		setContentView(R.layout.activity_vlchapter);
		getIntents();
		// finish() does not end onCreate, so this return stops initView from dereferencing a null
		// entity.
		if (vChapterEntity == null) {
			return;
		}
		initView();
		getData();

		PushAgent.getInstance(this).onAppStart();
		// App-wide count of visits to this screen; an ad is shown on visits 1, 5, 9, 13 and 17,
		// every fourth visit up to five times.
		App.app.intoVLChapterActivityNum++;
		switch (App.app.intoVLChapterActivityNum) {
			case 1:  //第一次出现广告
				showAD();
				break;
			case 5:  //第二次出现广告
				showAD();
				break;
			case 9:  //第三次出现广告
				showAD();
				break;
			case 13:  //第四次出现广告
				showAD();
				break;
			case 17:  //第五次出现广告
				showAD();
				break;
			default:
				break;
		}
	}

	public void getIntents() {
		vChapterEntity = (VChapterEntity) getIntent().getSerializableExtra("VChapterEntity");
		salesEntity = (SalesEntity) getIntent().getSerializableExtra("salesEntity");
		if (vChapterEntity == null) {
			BaseUtils.toast(this, "查询数据失败");
			finish();
		}
	}

	public void initView() {
		// The progress dialog stays up until the chapter query calls back, on success or error.
		mCustomProgressDialog = CustomProgressDialog.createProDialog(this);
		mCustomProgressDialog.show();

		vchapter_img = (ImageView) findViewById(R.id.vchapter_img);
		vchapter_title_text = (TextView) findViewById(R.id.vchapter_title_text);
		vchapter_dec_text = (TextView) findViewById(R.id.vchapter_dec_text);
		vchapter_type_text = (TextView) findViewById(R.id.vchapter_type_text);
		vchapter_num_text = (TextView) findViewById(R.id.vchapter_num_text);
		vchapter_playNum_text = (TextView) findViewById(R.id.vchapter_playNum_text);
		class_title_text = (TextView) findViewById(R.id.class_title_text);
		btn_shoucang = (Button) findViewById(R.id.btn_shoucang);
		down_dec_btn = (Button) findViewById(R.id.down_dec_btn);
		btn_shoucang.setOnClickListener(this);
		down_dec_btn.setOnClickListener(this);

		vchapter_title_text.setText(vChapterEntity.getvChapterTitle());
		vchapter_dec_text.setText(vChapterEntity.getvChapterDec());
		vchapter_type_text.setText("类型:" + vChapterEntity.getvType());
		vchapter_num_text.setText("集数:" + vChapterEntity.getvChapterNum());
		vchapter_playNum_text.setText("播放:" + vChapterEntity.getvPlayNum());
		class_title_text.setText(vChapterEntity.getvChapterTitle());
		// The btn_shoucang label shows whether this course's objectId is already in
		// App.app.scVedioList.
		if (App.app.scVedioList.contains(vChapterEntity.getObjectId())) {
			btn_shoucang.setText("已收藏");
		} else {
			btn_shoucang.setText("收藏");
		}
		vlchapter_listview = (ListView) findViewById(R.id.vlchapter_listview);
		vlchapter_listview.setOnItemClickListener(this);
		// 优先使用本地缓存的图片
		if (BaseUtils.isFileExist("EN_ZFYYBD/img", vChapterEntity.getvChapterpic().getFilename())) {
			Bitmap bm = BaseUtils.readBitMapFromSd("EN_ZFYYBD/img", vChapterEntity.getvChapterpic().getFilename());
			vchapter_img.setImageBitmap(bm);
		} else {
			// 加载图片
			RequestQueue mQueue = Volley.newRequestQueue(this);
			mImageLoader = new ImageLoader(mQueue, new BitmapCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(vchapter_img, android.R.drawable.ic_menu_rotate, android.R.drawable.ic_delete);
			mImageLoader.get(vChapterEntity.getvChapterpic().getFileUrl(), listener);
		}
	}

	/**
	 * The query runs asynchronously; the try only covers setting it up, and any exception there
	 * closes the screen.
	 */
	public void getData() {
		try{
			BmobQuery<VLChapterEntity> query = new BmobQuery<VLChapterEntity>();
			//查询属于当前课程的章节
			query.addWhereEqualTo("vChapterEntityId", vChapterEntity.getObjectId());
			//最多返回200条数据
			query.setLimit(200);
			// Chapters come back in ascending order of their "order" field, so list positions
			// follow that order.
			query.order("order");
			//执行查询方法
			query.findObjects(new FindListener<VLChapterEntity>() {
				@Override
				public void done(List<VLChapterEntity> list, BmobException e) {
					if (e != null) {
						mCustomProgressDialog.dismiss();
						BaseUtils.toast(VLChapterActivity.this, "获取数据失败");
					} else {
						mCustomProgressDialog.dismiss();
						// A fresh list and adapter are built on each successful callback rather
						// than updating an existing adapter.
						chapters = new ArrayList<VLChapterEntity>();
						chapters.addAll(list);
						vLChapterAdapter = new VLChapterAdapter(VLChapterActivity.this, chapters);
						vlchapter_listview.setAdapter(vLChapterAdapter);
					}
				}
			});
		}catch(Exception e){
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shoucang:
			// Toggles this course's objectId in scVedioList and saves the whole list under
			// "sharePer_shoucang" so the change survives restarts.
			if (App.app.scVedioList.contains(vChapterEntity.getObjectId())) {
				App.app.scVedioList.remove(vChapterEntity.getObjectId());
				//保存收藏数据
				SharedPreferencesUtil.putArrayList(this, "sharePer_shoucang", App.app.scVedioList);
				btn_shoucang.setText("收藏");
				Toast.makeText(this, "取消收藏成功", Toast.LENGTH_LONG).show();
			} else {
				App.app.scVedioList.add(vChapterEntity.getObjectId());
				//保存收藏数据
				SharedPreferencesUtil.putArrayList(this, "sharePer_shoucang", App.app.scVedioList);
				btn_shoucang.setText("已收藏");
				Toast.makeText(this, "添加收藏成功", Toast.LENGTH_LONG).show();
			}
			// The fragment's list refresh is sent only while its isSCSelect flag is set; the count
			// refresh is always sent.
			if (VChapterFragment.isSCSelect) {
				VChapterFragment.mhandler.sendEmptyMessage(VChapterFragment.REFRESH_SHOUCANG);
			}
			VChapterFragment.mhandler.sendEmptyMessage(VChapterFragment.REFRESH_SHOUCANG_NUM);
			break;
		case R.id.down_dec_btn:
			Intent intent = new Intent(this, DownStudyActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Public with a View parameter, the signature a layout onClick attribute calls; it just closes
	 * the screen.
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * Memory cache for Volley's ImageLoader, keyed by the image URL.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The limit is in bytes because sizeOf returns bytes: 10 * 1024 * 1024 = 10,485,760.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Byte size of the pixel data; a 500x400 ARGB_8888 bitmap has 2000 row bytes,
					// giving 800,000 bytes, so about 13 such images fit before the least recently
					// used is evicted.
					return value.getRowBytes() * value.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}

	private ImageLoader mImageLoader;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// Reads the course again and writes back vPlayNum plus one, together with the current
			// vChapterNum; this runs on every tap, whether or not the chapter is then opened.
			BmobQuery<VChapterEntity> query = new BmobQuery<VChapterEntity>();
			query.getObject(vChapterEntity.getObjectId(),new QueryListener<VChapterEntity>() {
				@Override
				public void done(VChapterEntity object,BmobException e) {
					if(e==null){
						VChapterEntity entity = new VChapterEntity();
						entity.setvPlayNum(object.getvPlayNum() + 1);
						entity.setvChapterNum(object.getvChapterNum());
						// No listener is given, so a failed update goes unnoticed.
						entity.update(object.getObjectId(), null);
					}
				}

			});

		// Both counters are keyed by the course objectId, so the limit applies per course, not per
		// chapter.
		int num = SharedPreferencesUtil.getInt(this, vChapterEntity.getObjectId(), 0);

		String sdNumStr = BaseUtils.readFileSdcard("EN_ZFYYBD/server", vChapterEntity.getObjectId());

		int sdNum = 0;

		// A missing or empty file leaves sdNum at 0, so only the preference count decides.
		if (sdNumStr == null || "".equals(sdNumStr)) {

		} else {
			sdNum = Integer.parseInt(sdNumStr);
		}

		// Opens are limited once either counter exceeds 4: with num 4 the chapter opens and 5 is
		// stored, and the next tap is gated. The "AkwUcccm" course is exempt from this check.
		if ((num > 4 && !"AkwUcccm".equals(vChapterEntity.getObjectId()) ) ||  (sdNum > 4 && !"AkwUcccm".equals(vChapterEntity.getObjectId()) )) {
			if (App.app.user == null) {
				registerDialog = new RegisterDialog(this);
				registerDialog = registerDialog.createDialog(null, 0);
				registerDialog.show();
			} else {
				// Past the limit only users with vipType 2 or higher can open chapters, and their
				// opens are not counted.
				if(App.app.user.getVipType()>=2){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(chapters.get(position).getVlUrl());
					intent.setData(content_url);
					// If that browser package is installed the intent is sent straight to its main
					// activity; otherwise the system picks a handler for the VIEW intent.
					if (BaseUtils.checkPackage(this, "com.tencent.mtt")) {
						intent.setClassName("com.tencent.mtt","com.tencent.mtt.MainActivity");
					}
					startActivity(intent);
				}else{
					BaseUtils.openVedioClassDialog(this, salesEntity);
				}
			}
		} else {
			// Both stores get num + 1, so the external file is overwritten with the preference
			// count even when sdNum was higher.
			SharedPreferencesUtil.putInt(this, vChapterEntity.getObjectId(), num + 1);
			BaseUtils.writeFileSdcard("EN_ZFYYBD/server", vChapterEntity.getObjectId(), (num + 1) + "");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(chapters.get(position).getVlUrl());
			intent.setData(content_url);
			if (BaseUtils.checkPackage(this, "com.tencent.mtt")) {
				intent.setClassName("com.tencent.mtt","com.tencent.mtt.MainActivity");
			}
			startActivity(intent);
		}
	}

	InterstitialAD iad;

	/**
	 * Created lazily, so only visits that actually call showAD create the ad object.
	 */
	private InterstitialAD getIAD() {
		if (iad == null) {
			iad = new InterstitialAD(this,"YOUR_AD_APP_ID","YOUR_AD_POS_ID");
		}
		return iad;
	}

	private void showAD() {
		// Ads appear only from the second app launch on, and only for users who are not logged in
		// or have vipType 0.
		if(App.app.into_app_number>=2){
			if (App.app.user == null || App.app.user.getVipType()  == 0) {
				getIAD().setADListener(new AbstractInterstitialADListener() {
					@Override
					public void onNoAD(int arg0) {
						Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
					}

					@Override
					public void onADReceive() {
						Log.i("AD_DEMO", "onADReceive");
						// The ad is shown only once it has loaded; when no ad is available the
						// error code is just logged.
						iad.show();
					}
				});
				iad.loadAD();
			}
		}
	}
}
