/*
 * Holds state shared across screens: cached chapter, course and content lists, download lists,
 * video and voice favourites, the user and counters, all reached through the static app field set
 * in onCreate. The chapter and content DAOs read isReadDB from here. When it is true, they first
 * try the bundled database copied by SQLiteDatabaseUtils. When it is false, they go straight to
 * the DBHelper database. On startup it also registers the device with the Umeng push service.
 */
package com.sollevo.en.zfyybd.app;

import android.app.Application;
import android.util.Log;

import com.sollevo.en.zfyybd.entity.ChapterEntity;
import com.sollevo.en.zfyybd.entity.ContentEntity;
import com.sollevo.en.zfyybd.entity.EnFileEntity;
import com.sollevo.en.zfyybd.entity.SongEntity;
import com.sollevo.en.zfyybd.entity.UserEntity;
import com.sollevo.en.zfyybd.entity.VedioPlayEntity;
import com.sollevo.en.zfyybd.entity.VoiceCoursesFileEntity;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class App extends Application {
	public ArrayList<ChapterEntity>	chapterEntitys	= new ArrayList<ChapterEntity>();
	public ArrayList<ChapterEntity>	chapterEntitys_lesson	= new ArrayList<ChapterEntity>();
	public ArrayList<ChapterEntity>	chapterEntitys_songs	= new ArrayList<ChapterEntity>();
	public ArrayList<VoiceCoursesFileEntity> coursesFiles = new ArrayList<VoiceCoursesFileEntity>();
	public ArrayList<VoiceCoursesFileEntity> coursesFiles_book = new ArrayList<VoiceCoursesFileEntity>();
	
	public ArrayList<ContentEntity> contentEntitys;
	public ArrayList<SongEntity> downSongEntitys = new ArrayList<SongEntity>();
	public UserEntity user;

	public int into_app_number = 0;// 本次App的启动次数
	public boolean isDownMusicing = false;// 是否正在下载音频

	/**
	 * Set in onCreate, so it is null until the Application has been created.
	 */
	public static App app;
	
	public ArrayList<String> scVedioList = new ArrayList<String>();// 视频收藏的歌曲id
	public ArrayList<EnFileEntity> scVoiceList = new ArrayList<EnFileEntity>();
	
	public ArrayList<VedioPlayEntity> downMp4TitleList = new ArrayList<VedioPlayEntity>();
	
	// *************************** 数据库优化 ******************
	public boolean isReadDB = true;
	public int intoContentActivityNum = 0;
	public int intoVLChapterActivityNum = 0;
	
	@Override
	public void onCreate() {
		// Assigned first so App.app is available to any code run from here on.
		app = this;

		// *********************** 友盟推送 ******************
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// On success the callback only logs the device token, and failures are ignored.
		mPushAgent.register(new IUmengRegisterCallback() {

			@Override
			public void onSuccess(String deviceToken) {
				// 注册成功会返回device token
				Log.i("device_token:", deviceToken);
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
			}
		});
		super.onCreate();
	}


}
