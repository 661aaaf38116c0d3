/*
 * Shows a list of entries parsed from a per-ID XML file stored under EN_ZFYYBD/LrcList, and opens
 * the next screen when one is tapped. onCreate reads the ID and title from the intent, binds
 * mEnFileEntitys to the adapter and calls initLRCData. That call either parses the local copy or
 * fetches the record through a Bmob query and downloads the file. Worker threads parse the file
 * and post the entries to mHandler, whose message then refreshes the list and closes the progress
 * dialog. After a local read, the record is fetched again and a newer version is downloaded in the
 * background for a later visit, with its version kept in shared preferences under the file ID.
 */
package com.sollevo.en.zfyybd;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.sollevo.en.zfyybd.adapter.EnFileChapter;
import com.sollevo.en.zfyybd.entity.EnFileEntity;
import com.sollevo.en.zfyybd.entity.VoiceCourses;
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

public class BookMallActivity extends Activity implements AdapterView.OnItemClickListener{
	/**fromType-0表示来自一级列表页面，1表示来自二级列表页面*/
	int fromType;
	/**文件ID*/
	String fileID;
	/**文件名*/
	String fileTitle;
	TextView book_title_text;
	ListView enfile_listview;
	ArrayList<EnFileEntity> mEnFileEntitys;
	EnFileChapter mEnFileChapter;
	ViewGroup bannerContainer;
	/** 用于获取广告条 */
	BannerView bv;
	CustomProgressDialog mCustomProgressDialog;
	/** 初始化歌词完成*/
	public final int INIT_DATA_SUCCESS = 1;
	/** 读取本地文件*/
	public final int RED_LOCAL_DATA_SUCCESS = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag exists from KITKAT on, and the tint manager then paints
		// the area behind it with the header colour.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){  
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏 	        
	        SystemBarTintManager tintManager = new SystemBarTintManager(this);   
	        tintManager.setStatusBarTintColor(getResources().getColor(R.color.public_top_bg_color));
	        tintManager.setStatusBarTintEnabled(true);  
		}
		setContentView(R.layout.activity_book_mall);
		
		// With no extra, fromType is 0, so the screen acts as the first-level list, while fileID
		// and fileTitle are null if absent.
		fromType = getIntent().getIntExtra("fromType",0);
		fileID = getIntent().getStringExtra("fileID");
		fileTitle = getIntent().getStringExtra("fileTitle");
		book_title_text = (TextView) findViewById(R.id.book_title_text);
		enfile_listview = (ListView) findViewById(R.id.enfile_listview);
		
		mEnFileEntitys = new ArrayList<EnFileEntity>();
		// Entries are added to mEnFileEntitys later, off this call, and mHandler then calls
		// notifyDataSetChanged on this adapter.
		mEnFileChapter = new EnFileChapter(this, mEnFileEntitys);
		enfile_listview.setAdapter(mEnFileChapter);
		enfile_listview.setOnItemClickListener(this);
		book_title_text.setText(fileTitle);
		// Runs only after the adapter and listener are set, because loading fills mEnFileEntitys
		// and notifies mEnFileChapter.
		initLRCData();
		//umeng消息推送的统计函数
		PushAgent mPushAgent;
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	
	/**
	 * 根据fileID这个文件名的有无来判断数据是从本地读取在线下载
	 */
	private void initLRCData(){
		// A cached file decides the path: if present, it is read locally and the update check
		// follows; if absent, the file is fetched from the network.
		if(BaseUtils.isFileExist("EN_ZFYYBD/LrcList", fileID)){
			redLocalFile();
		}else{
			getLRCData();
		}
	}
	/**
	 * 根据 fileID 名称查找改条数据，如果文件版本号更新了，从网络获取
	 */
	private void updateLrcData(){
		// Without a network nothing happens and the cached list stays as shown; a failed query is
		// likewise ignored.
		if(TestNet.isNetworkAvailableNoToast(this)){
			BmobQuery<VoiceCourses> bmobQuery = new BmobQuery<VoiceCourses>();
			bmobQuery.getObject(fileID,new QueryListener<VoiceCourses>() {
				
				@Override
				public void done(VoiceCourses voiceCourses, BmobException e) {
					if(e == null){
						if (BaseUtils.isFileExist("EN_ZFYYBD/LrcList", fileID)) {
							// The stored version defaults to 1 when none was saved. For example,
							// with no saved value and server version 2, 1 != 2, so the file is
							// downloaded again; with server version 1, nothing is downloaded.
							int ver = SharedPreferencesUtil.getInt(BookMallActivity.this, fileID, 1);
							if(ver != voiceCourses.getFileVer()){
								updateDownFile(voiceCourses,fileID);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * 从网络获取数据
	 */
	private void getLRCData(){
	// A null or empty ID or no network skips loading entirely, leaving the list empty and no
	// dialog shown.
	if(fileID!= null && !"".equals(fileID) && TestNet.isNetworkAvailableNoToast(this)){
		mCustomProgressDialog = CustomProgressDialog.createProDialog(this);
		if(mCustomProgressDialog != null){
			mCustomProgressDialog.setMessage(R.string.dialog_init_text);
			mCustomProgressDialog.show();
		}			
		BmobQuery<VoiceCourses> bmobQuery = new BmobQuery<VoiceCourses>();
		bmobQuery.getObject(fileID,new QueryListener<VoiceCourses>() {
			
			@Override
			public void done(VoiceCourses voiceCourses, BmobException e) {
				if(e == null){
					// Once the server record returns, a cached file whose stored version matches
					// is parsed locally, and anything else is downloaded.
					if (BaseUtils.isFileExist("EN_ZFYYBD/LrcList", fileID)) {
						int ver = SharedPreferencesUtil.getInt(BookMallActivity.this, fileID, 1);
						//如果版本号不同，下载新的文件
						if(ver != voiceCourses.getFileVer()){
							downFile(voiceCourses,fileID);
						}else{
							new Thread() {
								public void run() {
									try {
										File localFile = new File(
												BaseUtils.sdRoot + "/"
														+ "EN_ZFYYBD/LrcList"
														+ "/" + fileID);
										// The stored copy is kept encoded, so it is decoded in
										// place before parsing and encoded again after parsing,
										// which leaves it encoded between reads.
										Base64.decode(localFile);
										InputStream inStream = new FileInputStream(
												localFile);
										final List<EnFileEntity> lrcEntityList = XmlPullUtils
										.enFileEntityXmlPull(inStream,
												BookMallActivity.this);
										inStream.close();
										// The list is filled on the main thread, where its adapter reads it.
										mHandler.post(new Runnable() {
											public void run() {
												if (lrcEntityList != null
														&& lrcEntityList.size() > 0) {
													mEnFileEntitys.addAll(lrcEntityList);
												}
											}
										});
										Base64.encode(localFile);
										// This message is sent after the Runnable above was posted
										// to the same handler, so on the main thread the entries
										// are added before the adapter is notified.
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
				}else{
					// The query failed, so the dialog shown above is closed and the list stays
					// empty.
					if(mCustomProgressDialog != null && mCustomProgressDialog.isShowing()){
						mCustomProgressDialog.dismiss();
					}
				}
			}
		});
	}
	}
	/**
	 * 从本地读取filename文件
	 */
	private void redLocalFile(){
		/** 文件存在 */
		if(BaseUtils.isFileExist("EN_ZFYYBD/LrcList",fileID)) {
			mCustomProgressDialog = CustomProgressDialog.createProDialog(this);
			if(mCustomProgressDialog != null){
				mCustomProgressDialog.show();
			}
			new Thread() {
				public void run() {
					try {
						File localFile = new File(
								BaseUtils.sdRoot + "/"
										+ "EN_ZFYYBD/LrcList"
										+ "/" + fileID);
						Base64.decode(localFile);
						InputStream inStream = new FileInputStream(
								localFile);
						final List<EnFileEntity> lrcEntityList = XmlPullUtils
						.enFileEntityXmlPull(inStream,
								BookMallActivity.this);
						inStream.close();
						// The list is filled on the main thread, where its adapter reads it.
						mHandler.post(new Runnable() {
							public void run() {
								if (lrcEntityList != null
										&& lrcEntityList.size() > 0) {
									mEnFileEntitys.addAll(lrcEntityList);
								}
							}
						});
						Base64.encode(localFile);
						// Unlike the network paths, this message also makes mHandler start the
						// server version check.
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
	 * 从网络获取课文
	 */
	private void downFile(final VoiceCourses voiceCourses,final String fileName){
		// In these callbacks, progress is ignored, completion parses the new file, and failure
		// closes the dialog.
		DownLoadFileUtils downFileUtil = new DownLoadFileUtils(new DownLoadFileUtils.DownCallBack() {
			
			@Override
			public void downProgress(int i) {
				
			}
			
			@Override
			public void downComplete() {
				if(BaseUtils.isFileExist("EN_ZFYYBD/LrcList",fileName)) {
					new Thread() {
						public void run() {
							File localFile = new File(BaseUtils.sdRoot + "/"+ "EN_ZFYYBD/LrcList"+ "/" + fileName);
							try {
								// A freshly downloaded file is parsed as-is, without decoding, and
								// is then encoded so later local reads can decode it.
								InputStream inStream = new FileInputStream(localFile);
								final List<EnFileEntity> lrcEntityList = XmlPullUtils
								.enFileEntityXmlPull(inStream,
											BookMallActivity.this);
								inStream.close();
								// The list is filled on the main thread, where its adapter reads it.
								mHandler.post(new Runnable() {
									public void run() {
										if (lrcEntityList != null && lrcEntityList.size() > 0) {
											mEnFileEntitys.addAll(lrcEntityList);
										}
									}
								});
								Base64.encode(localFile);
								// The version is saved only after parsing and encoding succeed, so
								// a failed read leaves the saved version unchanged.
								SharedPreferencesUtil.putInt(BookMallActivity.this, fileID, voiceCourses.getFileVer());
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
		// The URL comes from the record's attached file, and the file is saved under the same
		// directory and name that the local reads build from sdRoot.
		downFileUtil.downFile(voiceCourses.getVoiceCourseFile().getFileUrl(), "EN_ZFYYBD/LrcList", fileName);
	}
	/**
	 * 更新文件
	 * @param voiceCourses
	 * @param fileName
	 */
	private void updateDownFile(final VoiceCourses voiceCourses,final String fileName){
		// Replaces the cached file for a later visit only: completion re-encodes it and records
		// the version, but mEnFileEntitys and the list are not reloaded, and failure is ignored.
		DownLoadFileUtils downFileUtil = new DownLoadFileUtils(new DownLoadFileUtils.DownCallBack() {
			
			@Override
			public void downProgress(int i) {
				
			}
			
			@Override
			public void downComplete() {
				if(BaseUtils.isFileExist("EN_ZFYYBD/LrcList",fileName)) {
					new Thread() {
						public void run() {
							File localFile = new File(BaseUtils.sdRoot + "/"+ "EN_ZFYYBD/LrcList"+ "/" + fileName);
							try {
								// Encodes the new file so later reads can decode it, then records its version.
								Base64.encode(localFile);
								SharedPreferencesUtil.putInt(BookMallActivity.this, fileName, voiceCourses.getFileVer());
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
		downFileUtil.downFile(voiceCourses.getVoiceCourseFile().getFileUrl(), "EN_ZFYYBD/LrcList", fileName);
	}
	
	/**
	 * Created as a field, so it is bound to the thread that builds the activity. Worker threads
	 * post the parsed entries, which are added to mEnFileEntitys on this thread, then post here,
	 * and the adapter is told of the change only on this thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The network load has finished, so no further version check runs, because the file
			// was either just fetched or its version matched.
			case INIT_DATA_SUCCESS:
				mEnFileChapter.notifyDataSetChanged();
				if(mCustomProgressDialog != null && mCustomProgressDialog.isShowing()){
					mCustomProgressDialog.dismiss();
				}
				break;
			case RED_LOCAL_DATA_SUCCESS:
				mEnFileChapter.notifyDataSetChanged();
				if(mCustomProgressDialog != null && mCustomProgressDialog.isShowing()){
					mCustomProgressDialog.dismiss();
				}
				/**
				 * 读取本地数据成功了，更新数据(检查是否需要更新数据)
				 */
				updateLrcData();
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * Closes this screen, returning to whichever screen started it.
	 */
	public void back(View view){
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// At the first level, a tap opens this same activity with fromType 1 and the chosen
		// entry's ID and title; for example, tapping row 2 shows the list from entry 2's file. At
		// the second level, a tap opens BookChapterActivity instead. The position indexes
		// mEnFileEntitys directly.
		if(fromType == 0){
			Intent intent = new Intent(this,BookMallActivity.class);
			intent.putExtra("fromType", 1);
			intent.putExtra("fileID", mEnFileEntitys.get(position).getEnFileId());
			intent.putExtra("fileTitle", mEnFileEntitys.get(position).getEnTitle());
			startActivity(intent);
		}else{
			Intent intent = new Intent(this,BookChapterActivity.class);
			intent.putExtra("fileID", mEnFileEntitys.get(position).getEnFileId());
			intent.putExtra("fileTitle", mEnFileEntitys.get(position).getEnTitle());
			startActivity(intent);
		}
	}
	
}
