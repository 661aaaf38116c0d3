/*
 * Plays one lesson's audio while scrolling its timed lyrics, and lets the user seek, pause, switch
 * lessons and choose what happens when playback ends. onCreate reads the lesson entity and its
 * index cId from the intent, then loads the lyric file from storage or downloads it, parsing it on
 * a worker thread. Worker threads report back through the handler: SET_CONTENT_DATA builds the
 * lyric view and prepares the player, and SET_PLAY_DATA closes the progress dialog. While playing,
 * a ticker thread advances curNum and posts PLAY_MESSAGE so the seek bar and lyrics follow.
 * isTicking, playFlag and curNum are shared by the button, seek bar, lyric view, call listener and
 * completion handling.
 */
package com.sollevo.en.zfyybd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.entity.ClassFiles;
import com.sollevo.en.zfyybd.entity.VoiceCoursesFileEntity;
import com.sollevo.en.zfyybd.utils.Base64;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.utils.DownLoadFileUtils;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;
import com.sollevo.en.zfyybd.utils.TestNet;
import com.sollevo.en.zfyybd.utils.lrc.Config;
import com.sollevo.en.zfyybd.utils.lrc.LrcInfo;
import com.sollevo.en.zfyybd.utils.lrc.LrcParseListener;
import com.sollevo.en.zfyybd.utils.lrc.LrcParser;
import com.sollevo.en.zfyybd.utils.lrc.LrcView;
import com.sollevo.en.zfyybd.view.ContentSettDialog;
import com.sollevo.en.zfyybd.view.CustomProgressDialog;
import com.sollevo.en.zfyybd.view.RegisterDialog;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;

public class ContentLrc2Activity extends Activity implements LrcParseListener,
		LrcView.LrcSelectedListener, View.OnClickListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, ContentSettDialog.PreviousNextListener,
		MediaPlayer.OnCompletionListener {
	public static final String TAG = "Tank_"
			+ ContentLrc2Activity.class.getSimpleName();
	/**
	 * The two values playFlag takes. The play button reads it to decide whether a tap pauses or
	 * starts playback.
	 */
	public static final int F_PLAY = 1, F_PAUSE = 2;
	/**
	 * Message codes for the handler. Each one is posted from a background thread or from the
	 * ticker so that view work runs on the main thread.
	 */
	public final int PLAY_MESSAGE = 3, SET_CONTENT_DATA = 5,
			SET_PLAY_DATA = 6, GONE_AD = 7;
	private int playFlag = F_PAUSE;
	private LrcView lrcView;
	private TextView content_title_text;
	private LrcInfo lrcInfo;
	private TextView totalTime, playTime;
	private Button play, sett_btn;
	private int totalTimeNum = 0;
	/**
	 * Playback position in milliseconds as the ticker, seek bar and lyric view see it. The seek
	 * bar itself counts whole seconds, so conversions divide or multiply by 1000.
	 */
	private long curNum = 0;
	private SeekBar seekBar;
	private VoiceCoursesFileEntity mVoiceCoursesFileEntity;
	private LrcParser lp = new LrcParser();
	public MediaPlayer mediaPlayer;
	private CustomProgressDialog mCustomProgressDialog;
	/**
	 * Index of this lesson in App.app.coursesFiles. previous, next and repeat use it to pick the
	 * neighbouring entry, and checkVip uses it to gate lessons from index 6 on.
	 */
	private int cId;
	private ContentSettDialog mContentSettDialog;
	// 电话状态监听
	private boolean isCallPause = false;
	private PhoneListener phoneListener = new PhoneListener();
	/**
	 * Set once the lyric download has gone through the lrcId lookup. The download failure callback
	 * reads it so the lookup is tried at most once.
	 */
	boolean isLrcIdDown = false;
	BannerView bv;
	ViewGroup bannerContainer;
	InterstitialAD iad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(
					R.color.public_top_bg_color));
			tintManager.setStatusBarTintEnabled(true);
		}
		setContentView(R.layout.activity_content_lrc);
		// The intent has to be read before initLrc, because initLrc dereferences
		// mVoiceCoursesFileEntity at once.
		getIntents();
		initView();
		initLrc();
		createPhoneListener();
		PushAgent.getInstance(this).onAppStart();
		// The counter lives on the application object, so it keeps growing across instances of
		// this screen. An interstitial is requested on the 1st, 5th, 9th, 13th and 17th entry, and
		// never after that.
		App.app.intoContentActivityNum++;
		switch (App.app.intoContentActivityNum) {
		case 1:
			showAD();
			break;
		case 5:
			showAD();
			break;
		case 9:
			showAD();
			break;
		case 13:
			showAD();
			break;
		case 17:
			showAD();
			break;
		}
	}

	private void getIntents() {
		mVoiceCoursesFileEntity = (VoiceCoursesFileEntity) getIntent()
				.getSerializableExtra("mVoiceCoursesFileEntity");
		cId = getIntent().getIntExtra("cId", 0);
	}

	private void initView() {
		content_title_text = (TextView) findViewById(R.id.content_title_text);
		lrcView = (LrcView) findViewById(R.id.lrcView);
		playTime = (TextView) findViewById(R.id.playTime);
		totalTime = (TextView) findViewById(R.id.totalTime);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		play = (Button) findViewById(R.id.play);
		play.setOnClickListener(this);
		sett_btn = (Button) findViewById(R.id.sett_btn);
		sett_btn.setOnClickListener(this);
	}

	private void initBanner() {
		// A banner is only added from the second app launch on, and only for a user who is not
		// logged in or has VIP type 0. It refreshes every 30 seconds.
		if (App.app.into_app_number >= 2) {
			if (App.app.user == null || App.app.user.getVipType() == 0) {
				bannerContainer = (LinearLayout) this
						.findViewById(R.id.AdLinearLayout);
				this.bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID",
						"YOUR_BANNER_POS_ID");
				bv.setRefresh(30);
				bv.setADListener(new AbstractBannerADListener() {
					@Override
					public void onNoAD(int arg0) {
					}

					@Override
					public void onADReceiv() {
					}
				});
				bannerContainer.addView(bv);
				bv.loadAD();
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is a 0–100 buffering figure, while the bar's maximum is the duration in seconds.
		// The secondary progress therefore only matches the scale when the duration is about 100
		// seconds.
		seekBar.setSecondaryProgress(percent);
	}

	/**
	 * Builds a fresh player and prepares it synchronously on the calling worker thread. On any
	 * exception, the player is released and the field is set to null, and play later treats null
	 * as "cannot play".
	 */
	private void setMP3Source(String path) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		try {
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void initLrc() {
		// The dialog stays up until the lyric and audio loading chain reaches SET_PLAY_DATA, or
		// until a failure branch below dismisses it.
		mCustomProgressDialog = CustomProgressDialog
				.createProDialog(ContentLrc2Activity.this);
		if (mCustomProgressDialog != null) {
			mCustomProgressDialog.setMessage(R.string.dialog_init_text);
			mCustomProgressDialog.show();
		}
		lp.setLrcParseListener(this);
		// A lyric file that is already on storage is parsed without going to the network.
		// Otherwise it is downloaded either from lrcUrl or, when that is empty, from a file looked
		// up by lrcId.
		if (BaseUtils.isFileExist("EN_ZFYYBD/LrcList/content",
				mVoiceCoursesFileEntity.getTitle())) {
			new Thread() {
				@Override
				public void run() {
					try {
						File file = new File(BaseUtils.sdRoot + "/"
								+ "EN_ZFYYBD/LrcList/content" + "/"
								+ mVoiceCoursesFileEntity.getTitle());
						// The stored file is passed through Base64.decode before parsing and
						// through Base64.encode afterwards, so what stays on storage is the
						// encoded form.
						Base64.decode(file);
						lrcInfo = lp.parser(BaseUtils.sdRoot + "/"
								+ "EN_ZFYYBD/LrcList/content" + "/"
								+ mVoiceCoursesFileEntity.getTitle());
						Base64.encode(file);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent even when parsing threw. The lyric view is then built with whatever
					// lrcInfo holds.
					handler.sendEmptyMessage(SET_CONTENT_DATA);
					super.run();
				}
			}.start();
		} else {
			// With no stored file and no network, only the dialog is closed. SET_CONTENT_DATA is
			// never sent, so neither the lyric view nor the player is set up.
			if (!TestNet.isNetworkAvailableNoToast(this)) {
				if (mCustomProgressDialog != null
						&& mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismiss();
				}
			} else {
				if (mVoiceCoursesFileEntity.getLrcUrl() == null
						|| "".equals(mVoiceCoursesFileEntity.getLrcUrl())) {
					isLrcIdDown = true;
					if (mVoiceCoursesFileEntity.getLrcId() != null
							&& !"".equals(mVoiceCoursesFileEntity.getLrcId())) {
						BmobQuery<ClassFiles> bmobQuery = new BmobQuery<ClassFiles>();
						bmobQuery.getObject(mVoiceCoursesFileEntity.getLrcId(),
								new QueryListener<ClassFiles>() {
									@Override
									public void done(ClassFiles object,
											BmobException e) {
										if (e != null) {
											BaseUtils.toast(
													ContentLrc2Activity.this,
													"获取数据失败");
											mCustomProgressDialog.dismiss();
										} else {
											downFile(object.getClassFile()
													.getFileUrl());
										}
									}
								});
					}
				} else {
					// Each '*' in the stored URL is turned into '&' before downloading. For
					// example, "a?x=1*y=2" becomes "a?x=1&y=2".
					downFile(mVoiceCoursesFileEntity.getLrcUrl().replaceAll(
							"\\*", "\\&"));
				}
			}
		}
	}

	/**
	 * Downloads the lyric file to the same folder and name that initLrc checks. On success it
	 * parses the file and then encodes it, with no decode step, because a fresh download is parsed
	 * as received.
	 */
	private void downFile(String url) {
		DownLoadFileUtils downUtils = new DownLoadFileUtils(
				new DownLoadFileUtils.DownCallBack() {
					@Override
					public void downProgress(int progress) {
					}

					@Override
					public void downComplete() {
						new Thread() {
							@Override
							public void run() {
								try {
									File file = new File(BaseUtils.sdRoot
											+ "/" + "EN_ZFYYBD/LrcList/content" + "/"
											+ mVoiceCoursesFileEntity.getTitle());
									lrcInfo = lp.parser(BaseUtils.sdRoot + "/"
											+ "EN_ZFYYBD/LrcList/content" + "/"
											+ mVoiceCoursesFileEntity.getTitle());
									Base64.encode(file);
								} catch (IOException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(SET_CONTENT_DATA);
							}
						}.start();
					}

					@Override
					public void failure() {
						// Only the lrcUrl path falls back to the lrcId lookup, and it does so
						// once. When that download fails too, the dialog is closed.
						if (!isLrcIdDown) {
							isLrcIdDown = true;
							BmobQuery<ClassFiles> bmobQuery = new BmobQuery<ClassFiles>();
							bmobQuery.getObject(mVoiceCoursesFileEntity.getLrcId(),
									new QueryListener<ClassFiles>() {
										@Override
										public void done(ClassFiles object,
												BmobException e) {
											if (e != null) {
												BaseUtils.toast(
														ContentLrc2Activity.this,
														"获取数据失败");
												mCustomProgressDialog.dismiss();
											} else {
												downFile(object.getClassFile()
														.getFileUrl());
											}
										}
									});
						} else {
							mCustomProgressDialog.dismiss();
						}
					}
				});
		downUtils.downFile(url, "EN_ZFYYBD/LrcList/content",
				mVoiceCoursesFileEntity.getTitle());
	}

	/**
	 * Runs on the main thread after parsing. It wires the seek bar to curNum and the lyric view,
	 * then prepares the audio on a worker thread.
	 */
	private void setViewContent() {
		lrcView.initLrcListView(lrcInfo, this);
		content_title_text.setText(mVoiceCoursesFileEntity.getTitle());
		// The bar moves in seconds. A user drag to 42 sets curNum to 42000, and the player seeks
		// there only when the finger lifts.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mediaPlayer != null) {
					mediaPlayer.seekTo((int) curNum);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// 更新歌词
				if (fromUser) {
					curNum = progress * 1000;
				}
				playTime.setText(Config.formatTime(progress));
				// Called for ticker updates as well as drags. Non-user changes leave curNum as the
				// ticker set it, so the lyric highlight follows the ticking position.
				lrcView.setItemSelected(curNum, fromUser);
			}
		});
		new Thread() {
			@Override
			public void run() {
				// A previously downloaded MP3 with the lesson title as its name is preferred.
				// Otherwise the stream URL is used, but only when a network is available.
				if (!BaseUtils.isFileExist("EN_ZFYYBD/server/", mVoiceCoursesFileEntity.getTitle()+".mp3")) {
					// 没下载
					if (TestNet.isNetworkAvailableNoToast(ContentLrc2Activity.this)) {
						setMP3Source(mVoiceCoursesFileEntity.getVoiceUrl());
					}
				} else {
					setMP3Source(BaseUtils.sdRoot + "/" + "EN_ZFYYBD/server"
							+ "/" + mVoiceCoursesFileEntity.getTitle() + ".mp3");
				}
				// Sent even if no source was set or it failed to prepare, so the dialog always
				// closes. mediaPlayer then stays null, and play shows a failure toast.
				handler.sendEmptyMessage(SET_PLAY_DATA);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_CONTENT_DATA:
				setViewContent();
				break;
			case SET_PLAY_DATA:
				if (mCustomProgressDialog != null
						&& mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismiss();
				}
				break;
			case PLAY_MESSAGE:
				// The ticker reaching past the duration ends the display run. For example, with
				// totalTimeNum 185, a value of 186 resets the button, stops ticking and sets
				// playFlag to F_PAUSE.
				if ((Integer) msg.obj > totalTimeNum) {
					if (play != null) {
						play.setBackgroundResource(R.drawable.click_lrc_play_btn);
					}
					isTicking = false;
					playFlag = F_PAUSE;
				} else {
					if (seekBar != null) {
						seekBar.setProgress((Integer) msg.obj);
					}
				}
				break;
			}
		}
	};

	/**
	 * Ticker loop guard. Each place that stops or pauses playback clears it, and each start sets
	 * it before calling play.
	 */
	private boolean isTicking = true;

	/**
	 * The position is not read from mediaPlayer. It is advanced by 100 ms for every 100 ms sleep,
	 * so it can drift from the real playback. For example, curNum 2500 is sent as second 2. The
	 * loop runs until isTicking is cleared.
	 */
	private void play() {
		new Thread(new Runnable() {
			public void run() {
				while (isTicking) {
					Message msg = new Message();
					msg.what = PLAY_MESSAGE;
					msg.obj = (int) (curNum / 1000);
					handler.sendMessage(msg);
					curNum = curNum + 100;
					SystemClock.sleep(100);
				}
			}
		}).start();
	}

	@Override
	public void parseError(int code, String message) {
		Log.e(TAG, "errorCode=" + code + " : " + message + "\n");
	}

	@Override
	public void parseComplete() {
		Log.d(TAG, "parseComplete");
	}

	@Override
	public void lrcSelected(int index, long time) {
		curNum = time;
		seekBar.setProgress((int) (curNum / 1000));
		if (mediaPlayer != null) {
			mediaPlayer.seekTo((int) curNum);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isTicking ends the ticker thread, and the call listener is let go. Removing
		// queued messages keeps them from reaching views after destroy.
		isTicking = false;
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
				phoneListener, PhoneStateListener.LISTEN_NONE);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sett_btn:
			mContentSettDialog = new ContentSettDialog(
					ContentLrc2Activity.this, this);
			mContentSettDialog = mContentSettDialog.createDialog();
			mContentSettDialog.show();
			break;
		case R.id.play:
			if (checkVip()) {
				switch (playFlag) {
				case F_PLAY:
					try {
						if (mediaPlayer != null) {
							play.setBackgroundResource(R.drawable.click_lrc_play_btn);
							isTicking = false;
							playFlag = F_PAUSE;
							mediaPlayer.pause();
						}
					} catch (Exception e) {
					}
					break;
				case F_PAUSE:
					if (mediaPlayer != null) {
						play.setBackgroundResource(R.drawable.click_lrc_pause_btn);
						// isTicking must be true before play() starts, or the loop exits at once.
						isTicking = true;
						play();
						playFlag = F_PLAY;
						mediaPlayer.start();
					} else {
						BaseUtils.toast(ContentLrc2Activity.this, "播放失败");
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * The gate applies only to lessons at index 6 or higher, once into_app_number is at least 1.
	 * Then an anonymous user gets the register dialog, and VIP type 0 or 3 gets the class dialog.
	 * Both return false.
	 */
	private boolean checkVip() {
		if (cId >= 6 && App.app.into_app_number >= 1) {
			if (App.app.user == null) {
				RegisterDialog registerDialog = new RegisterDialog(
						ContentLrc2Activity.this);
				registerDialog.createDialog(null, 0).show();
				return false;
			} else {
				if (App.app.user.getVipType() == 0
						|| App.app.user.getVipType() == 3) {
					BaseUtils.openClassDialog(ContentLrc2Activity.this, null);
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The duration is kept in whole seconds. For example, 185400 ms gives 185, which becomes
		// the bar maximum and the end-of-track limit the ticker is checked against.
		totalTimeNum = mediaPlayer.getDuration() / 1000;
		seekBar.setMax(totalTimeNum);
		totalTime.setText(Config.formatTime(totalTimeNum));
		// The play mode preference defaults to 3. Any other stored mode auto-starts playback once
		// prepared, subject to checkVip.
		int type = SharedPreferencesUtil.getInt(this,
				"content_play_type_shareper", 3);
		if (mediaPlayer != null && type != 3
				&& checkVip()) {
			play.setBackgroundResource(R.drawable.click_lrc_pause_btn);
			isTicking = true;
			play();
			playFlag = F_PLAY;
			mediaPlayer.start();
		}
	}

	public void createPhoneListener() {
		// 创建tm
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// 监听电话状态
		tm.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Pauses on ringing only when audio is playing, and records that in isCallPause. Back at idle,
	 * it resumes only a pause it caused itself. playFlag is left as it was in both cases.
	 */
	class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// 电话闲置 CALL_STATE_IDLE 0 //响铃 CALL_STATE_RINGING 1
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// 播放音乐
				if (mediaPlayer != null && isCallPause) {
					mediaPlayer.start();
					isTicking = true;
					play();
					isCallPause = false;
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// 暂停音乐
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					isTicking = false;
					isCallPause = true;
				}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void previous() {
		// An empty or missing course list makes this a no-op. At index 0, a toast is shown instead
		// of opening a new screen.
		if (App.app.coursesFiles != null && App.app.coursesFiles.size() > 0) {
			if (cId == 0) {
				BaseUtils.toast(ContentLrc2Activity.this, "没有上一课啦。");
			} else {
				Intent intent = new Intent(ContentLrc2Activity.this,
						ContentLrc2Activity.class);
				intent.putExtra("mVoiceCoursesFileEntity",
						App.app.coursesFiles.get(cId - 1));
				intent.putExtra("cId", cId - 1);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void next() {
		if (App.app.coursesFiles != null && App.app.coursesFiles.size() > 0) {
			// With 10 lessons, cId 9 is the last one, so only a toast is shown. Any lower index
			// opens a new instance for cId + 1 and finishes this one.
			if (cId == App.app.coursesFiles.size() - 1) {
				BaseUtils.toast(ContentLrc2Activity.this, "没有下一课啦。");
			} else {
				Intent intent = new Intent(ContentLrc2Activity.this,
						ContentLrc2Activity.class);
				intent.putExtra("mVoiceCoursesFileEntity",
						App.app.coursesFiles.get(cId + 1));
				intent.putExtra("cId", cId + 1);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Mode 1 reopens the same lesson, mode 2 moves to the next one as next() does, and mode 3
		// (the default) rewinds the display to 00:00 and stops ticking.
		int type = SharedPreferencesUtil.getInt(this,
				"content_play_type_shareper", 3);
		switch (type) {
		case 1:
			if (App.app.coursesFiles != null && App.app.coursesFiles.size() > 0) {
				Intent intent = new Intent(ContentLrc2Activity.this,
						ContentLrc2Activity.class);
				intent.putExtra("mVoiceCoursesFileEntity",
						App.app.coursesFiles.get(cId));
				intent.putExtra("cId", cId);
				startActivity(intent);
				finish();
			}
			break;
		case 2:
			if (App.app.coursesFiles != null && App.app.coursesFiles.size() > 0) {
				if (cId == App.app.coursesFiles.size() - 1) {
					BaseUtils.toast(ContentLrc2Activity.this, "没有下一课啦。");
				} else {
					Intent intent = new Intent(ContentLrc2Activity.this,
							ContentLrc2Activity.class);
					intent.putExtra("mVoiceCoursesFileEntity",
							App.app.coursesFiles.get(cId + 1));
					intent.putExtra("cId", cId + 1);
					startActivity(intent);
					finish();
				}
			}
			break;
		case 3:
			if (App.app.coursesFiles != null && App.app.coursesFiles.size() > 0) {
				play.setBackgroundResource(R.drawable.click_lrc_play_btn);
				isTicking = false;
				playFlag = F_PAUSE;
				curNum = 0;
				seekBar.setProgress(0);
				playTime.setText("00:00");
			}
			break;
		}
	}

	/**
	 * Created lazily on first use. Later calls return the same instance, so showAD only replaces
	 * its listener.
	 */
	private InterstitialAD getIAD() {
		if (this.iad == null) {
			this.iad = new InterstitialAD(this, "YOUR_GDT_APP_ID",
					"YOUR_INTERSTITIAL_POS_ID");
		}
		return this.iad;
	}

	private void showAD() {
		// The same audience rule as the banner applies. The interstitial is shown as soon as it
		// arrives, and a failed load is only logged with its code.
		if (App.app.into_app_number >= 2) {
			if (App.app.user == null || App.app.user.getVipType() == 0) {
				getIAD().setADListener(new AbstractInterstitialADListener() {
					@Override
					public void onADReceive() {
						Log.i("AD_DEMO", "onADReceive");
						iad.show();
					}

					@Override
					public void onNoAD(int arg0) {
						Log.i("AD_DEMO",
								"LoadInterstitialAd Fail:"
										+ arg0);
					}
				});
				iad.loadAD();
			}
		}
	}
}
