/*
 * Shows the chapter list of one course, whose id and title arrive as Intent extras. If a cached
 * list file named after the id exists under EN_ZFYYBD/LrcList, it is read there; otherwise the
 * course record is fetched with a Bmob query and its file is downloaded. Background threads parse
 * the file into the app-wide list App.app.coursesFiles_book, then post a message so mHandler binds
 * the adapter on the main thread. After a cached read, a silent version check may replace the file
 * for the next visit. The collect button adds or removes "id:title" in a stored string list.
 */
package com.sollevo.en.zfyybd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.sollevo.en.zfyybd.adapter.ChapterLrcAdapter;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.entity.VoiceCourses;
import com.sollevo.en.zfyybd.entity.VoiceCoursesFileEntity;
import com.sollevo.en.zfyybd.utils.Base64;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.utils.DownLoadFileUtils;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;
import com.sollevo.en.zfyybd.utils.TestNet;
import com.sollevo.en.zfyybd.utils.XmlPullUtils;
import com.sollevo.en.zfyybd.view.CustomProgressDialog;
import com.qq.e.ads.banner.BannerView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for both the collect button and list row taps, so both callbacks below
 * read the same fileID, fileTitle and shared chapter list.
 */
public class BookChapterActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView main_chapter_listview;
	private TextView class_title_text;
	private Button book_collect_btn;
	
	/**
	 * Shown by getLRCData or redLocalFile and dismissed by mHandler once data is bound, or on the
	 * error paths.
	 */
	private CustomProgressDialog mCustomProgressDialog;
	private ChapterLrcAdapter chapterAdapter;
	
	private String fileTitle;
	/**
	 * fileID serves three roles: the Bmob object id, the cache file name under EN_ZFYYBD/LrcList,
	 * and the SharedPreferences key that holds the cached file's version.
	 */
	private String fileID;
	
	
	/**
	 * 定义常量
	 */
	public final int INIT_DATA_SUCCESS = 1;
	/**
	 * Message codes for mHandler. INIT_DATA_SUCCESS follows a network load; RED_LOCAL_DATA_SUCCESS
	 * follows a cached read and also starts updateLrcData.
	 */
	public final int RED_LOCAL_DATA_SUCCESS = 2;
	
	
	ViewGroup bannerContainer;
	BannerView bv;
	
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the status bar is made translucent and tinted with the top bar
		// color, so the header color extends behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		     SystemBarTintManager tintManager = new SystemBarTintManager(this);
		     tintManager.setStatusBarTintColor(getResources().getColor(R.color.public_top_bg_color));
		     tintManager.setStatusBarTintEnabled(true);
		}
		
		setContentView(R.layout.activity_book_chapter);
		fileID = getIntent().getStringExtra("fileID");
		fileTitle = getIntent().getStringExtra("fileTitle");
		
		initView();
		initLRCData();
		
		PushAgent.getInstance(this).onAppStart(); //友盟推送
	}
	
	private void initView(){
		class_title_text = (TextView) findViewById(R.id.class_title_text);
		main_chapter_listview = (ListView) findViewById(R.id.main_chapter_listview);
		main_chapter_listview.setOnItemClickListener(this);
		
		book_collect_btn = (Button) findViewById(R.id.book_collect_btn);
		book_collect_btn.setOnClickListener(this);
		
		class_title_text.setText(fileTitle);
		// Collect entry format shared with collectBtn, e.g. fileID "a1" and title "Unit 1" give
		// "a1:Unit 1". Both places must build it the same way or the button label and the toggle
		// disagree.
		String str = fileID+":"+fileTitle;
		ArrayList<String> voiceStrs = SharedPreferencesUtil.getArrayList(this, "sharePer_shoucang_voice");
		if(voiceStrs.contains(str)){
			book_collect_btn.setText("已收藏");
		}else{
			book_collect_btn.setText("收藏");
		}
	}
	
	private void initLRCData(){
		// The chapter list is global and the loaders only append to it, so it is emptied first to
		// keep a previous course's chapters out of this one.
		App.app.coursesFiles_book.clear();
		if(BaseUtils.isFileExist("EN_ZFYYBD/LrcList", fileID)){
			redLocalFile();
		}else{
			getLRCData();
		}
	}
	
	
	private void getLRCData(){
		// With no id or no network, it returns before any dialog is shown, leaving the list empty
		// and no adapter set.
		if(fileID == null || "".equals(fileID) || !TestNet.isNetworkAvailableNoToast(this)){
			return;
		}
		mCustomProgressDialog = CustomProgressDialog.createProDialog(this);
		if(mCustomProgressDialog != null){
			mCustomProgressDialog.setMessage(R.string.dialog_init_text);
			mCustomProgressDialog.show();
		}
		
		BmobQuery<VoiceCourses> bmobQuery = new BmobQuery<VoiceCourses>();
		bmobQuery.getObject(fileID, new QueryListener<VoiceCourses>() {
			
			@Override
			public void done(VoiceCourses voiceCourses, BmobException exception) {
				if(exception != null){
					if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
						mCustomProgressDialog.dismiss();
					}
					return;
				}
				
				// The file is checked again inside the callback. A stored version defaults to 1,
				// so a cached file with no saved version counts as current when the server's
				// fileVer is also 1.
				if(BaseUtils.isFileExist("EN_ZFYYBD/LrcList", fileID)){
					int spVer = SharedPreferencesUtil.getInt(BookChapterActivity.this, fileID, 1);
					if(spVer != voiceCourses.getFileVer()){
						downFile(voiceCourses,fileID);
					}else{
						new Thread(){
							public void run() {
								try {
									File xmlfile = new File(BaseUtils.sdRoot + "/" + "EN_ZFYYBD/LrcList" + "/" + fileID);
									// The cached file is passed through Base64.decode before
									// parsing and Base64.encode after, so the readers here and in
									// redLocalFile find it in the same stored form next time.
									Base64.decode(xmlfile);
									
									InputStream in = new FileInputStream(xmlfile);
									List<VoiceCoursesFileEntity> list = XmlPullUtils.voiceCourseFileXmlPull(in,BookChapterActivity.this);
									in.close();
									if(list != null && list.size() > 0){
										App.app.coursesFiles_book.addAll(list);
									}
									Base64.encode(xmlfile);
									mHandler.sendEmptyMessage(INIT_DATA_SUCCESS);
								} catch (Exception e) {
									e.printStackTrace();
									mCustomProgressDialog.dismiss();
								}
							}
						}.start();
					}
				}else{
					downFile(voiceCourses,fileID);
				}
			}
		});
	}
	
	/**
	 * Background refresh with no dialog. It leaves the list already on screen alone; a newer
	 * server version only replaces the cached file and stored version, which take effect on the
	 * next visit.
	 */
	private void updateLrcData(){
		if(TestNet.isNetworkAvailableNoToast(this)){
			BmobQuery<VoiceCourses> bmobQuery = new BmobQuery<VoiceCourses>();
			bmobQuery.getObject(fileID, new QueryListener<VoiceCourses>() {

				@Override
				public void done(VoiceCourses voiceCourses, BmobException exception) {
					if(exception != null){
						return;
					}
					if(BaseUtils.isFileExist("EN_ZFYYBD/LrcList", fileID)){
						int spVer = SharedPreferencesUtil.getInt(BookChapterActivity.this, fileID, 1);
						if(spVer != voiceCourses.getFileVer()){
							updateDownFile(voiceCourses,fileID);
						}
					}
				}
			});
		}
	}
	
	/**
	 * 更新单个歌词文件
	 * @param voiceCourses
	 * @param fileName
	 */
	private void updateDownFile(final VoiceCourses voiceCourses , final String fileName){
		// Unlike downFile, nothing is parsed or posted here; the downloaded file is only encoded
		// and its version recorded.
		DownLoadFileUtils downUtils = new DownLoadFileUtils(new DownLoadFileUtils.DownCallBack() {
			@Override
			public void downProgress(int downCount) {
			}
			@Override
			public void downComplete() {
				if(BaseUtils.isFileExist("EN_ZFYYBD/LrcList", fileName)){
					new Thread(){
						public void run() {
							File xmlfile = new File(BaseUtils.sdRoot + "/" + "EN_ZFYYBD/LrcList" + "/" + fileName);
							try {
								Base64.encode(xmlfile);
								// The new version is saved only after encoding succeeds. If
								// encoding throws, the old number stays and the next visit sees a
								// mismatch and downloads again.
								SharedPreferencesUtil.putInt(BookChapterActivity.this, fileName, voiceCourses.getFileVer());
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
			@Override
			public void failure() {
			}
		});
		downUtils.downFile(voiceCourses.getVoiceCourseFile().getFileUrl(), "EN_ZFYYBD/LrcList", fileName);
	}
	
	private void redLocalFile(){
		if(BaseUtils.isFileExist("EN_ZFYYBD/LrcList", fileID)){
			mCustomProgressDialog = CustomProgressDialog.createProDialog(this);
			if(mCustomProgressDialog != null){
				mCustomProgressDialog.show();
			}
			new Thread(){
				public void run() {
					try {
						// Same decode, parse, encode sequence as the cached branch of getLRCData,
						// but it posts RED_LOCAL_DATA_SUCCESS so the handler also runs the version
						// check.
						File xmlfile = new File(BaseUtils.sdRoot + "/" + "EN_ZFYYBD/LrcList" + "/" + fileID);
						Base64.decode(xmlfile);
						InputStream in = new FileInputStream(xmlfile);
						List<VoiceCoursesFileEntity> list = XmlPullUtils.voiceCourseFileXmlPull(in,BookChapterActivity.this);
						in.close();
						if(list != null && list.size() > 0){
							App.app.coursesFiles_book.addAll(list);
						}
						Base64.encode(xmlfile);
						mHandler.sendEmptyMessage(RED_LOCAL_DATA_SUCCESS);
					} catch (Exception e) {
						e.printStackTrace();
						mCustomProgressDialog.dismiss();
					}
				}
			}.start();
		}
	}
	
	
	/**
	 * 下载歌词文件
	 * @param voiceCourses
	 * @param fileName
	 */
	private void downFile(final VoiceCourses voiceCourses , final String fileName){
		DownLoadFileUtils downUtils = new DownLoadFileUtils(new DownLoadFileUtils.DownCallBack() {
			@Override
			public void downProgress(int downCount) {
			}
			@Override
			public void downComplete() {
				if(BaseUtils.isFileExist("EN_ZFYYBD/LrcList", fileName)){
					new Thread(){
						public void run() {
							// A freshly downloaded file is parsed directly without decoding, then
							// encoded, which puts it in the form the cached readers expect.
							File xmlfile = new File(BaseUtils.sdRoot + "/" + "EN_ZFYYBD/LrcList" + "/" + fileName);
							try {
								InputStream in = new FileInputStream(xmlfile);
								List<VoiceCoursesFileEntity> list = XmlPullUtils.voiceCourseFileXmlPull(in,BookChapterActivity.this);
								in.close();
								if(list != null && list.size() > 0){
									App.app.coursesFiles_book.addAll(list);
								}
								Base64.encode(xmlfile);
								// fileID and fileName hold the same value from every caller here,
								// so the version lands under the same key that getLRCData and
								// updateLrcData read.
								SharedPreferencesUtil.putInt(BookChapterActivity.this, fileID, voiceCourses.getFileVer());
								mHandler.sendEmptyMessage(INIT_DATA_SUCCESS);
							} catch (IOException e) {
								e.printStackTrace();
								mCustomProgressDialog.dismiss();
							}
						}
					}.start();
				}
			}
			@Override
			public void failure() {
				mCustomProgressDialog.dismiss();
			}
		});
		downUtils.downFile(voiceCourses.getVoiceCourseFile().getFileUrl(), "EN_ZFYYBD/LrcList", fileName);
	}
	
	
	/**
	 * 初始化数据界面
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		// The Handler is created while the activity is constructed on the main thread, so these
		// cases run there and may touch the ListView and dialog posted from worker threads.
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case INIT_DATA_SUCCESS:
				setDataAdapter();
				if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismiss();
				}
				break;
			case RED_LOCAL_DATA_SUCCESS:
				setDataAdapter();
				if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismiss();
				}
				// The check runs only after a cached read, because a network load has just fetched
				// the current version.
				updateLrcData();
				break;
			}
		};
	};
	
	public void setDataAdapter(){
		// Each row fades in over 100 ms. The 1f delay starts each row one full animation length
		// after the one before it.
		AnimationSet set = new AnimationSet(false);
		AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
		animation.setDuration(100);// 设置动画持续时间
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 1f);
		main_chapter_listview.setLayoutAnimation(controller);
		// Each chapter is flagged as downloaded when EN_ZFYYBD/server holds "<title>.mp3", so the
		// flag follows files on storage at bind time, not stored state.
		for(int i = 0; i < App.app.coursesFiles_book.size(); i++){
			if(BaseUtils.isFileExist("EN_ZFYYBD/server",App.app.coursesFiles_book.get(i).getTitle()+".mp3")){
				App.app.coursesFiles_book.get(i).setvIsAlreadyDown(true);
			}else{
				App.app.coursesFiles_book.get(i).setvIsAlreadyDown(false);
			}
		}
		// The adapter gets the shared list itself, so row positions index straight into
		// App.app.coursesFiles_book in onItemClick.
		chapterAdapter = new ChapterLrcAdapter(this, App.app.coursesFiles_book,main_chapter_listview);
		main_chapter_listview.setAdapter(chapterAdapter);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,ContentLrc2Activity.class);
		// position maps one to one onto the shared list because that same list backs the adapter;
		// the entity travels as an Intent extra.
		intent.putExtra("mVoiceCoursesFileEntity", App.app.coursesFiles_book.get(position));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.book_collect_btn:
			collectBtn();
			break;
		}
	}
	
	/**
	 * Toggles the "fileID:fileTitle" entry in the stored list, writes the whole list back, and
	 * updates the label to match, so initView shows the right label on the next visit.
	 */
	public void collectBtn(){
		String str = fileID+":"+fileTitle;
		ArrayList<String> voiceStrs = SharedPreferencesUtil.getArrayList(this, "sharePer_shoucang_voice");
		if(voiceStrs.contains(str)){
			voiceStrs.remove(str);
			SharedPreferencesUtil.putArrayList(this , "sharePer_shoucang_voice", voiceStrs);
			book_collect_btn.setText("收藏");
			Toast.makeText(this, "取消收藏成功", Toast.LENGTH_LONG).show();
		}else{
			voiceStrs.add(str);
			SharedPreferencesUtil.putArrayList(this , "sharePer_shoucang_voice", voiceStrs);
			book_collect_btn.setText("已收藏");
			Toast.makeText(this, "添加收藏成功", Toast.LENGTH_LONG).show();
		}
	}
	
	
	public void back(View v){
		finish();
	}
}
