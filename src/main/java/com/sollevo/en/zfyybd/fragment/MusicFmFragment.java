/*
 * Drives a music player screen: it loads a song list either from a Bmob cloud query or from the
 * local table of downloaded songs, shows the current song's title, singer and download state, and
 * turns taps on previous, play/pause, next, download and order-mode into Intents for the playback
 * and download services. Playback state lives in static fields (songEntitys, musicPlayPostion,
 * isPlay, isPause, the animator and several views), so the static changeUIBg and the static
 * Handler mHandler can update the seek bar, loading spinner, rotating disc and lyrics from posted
 * messages. The play order mode is kept in shared preferences under "music_play_sx_type" (1
 * sequential, 2 random, 3 single repeat, 4 loop all) and is read again on every previous or next
 * tap. onActivityCreated must have run before any data is loaded or messages are handled, because
 * those paths use the views it looks up.
 */
package com.sollevo.en.zfyybd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sollevo.en.zfyybd.FanyiActivity;
import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.dbo.dao.T_DownMusicsDao;
import com.sollevo.en.zfyybd.entity.SongEntity;
import com.sollevo.en.zfyybd.service.DownloadServices;
import com.sollevo.en.zfyybd.service.MusicPlayService;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.utils.DownLoadFile;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;
import com.sollevo.en.zfyybd.utils.TestNet;
import com.sollevo.en.zfyybd.view.CustomProgressDialog;
import com.sollevo.en.zfyybd.view.RegisterDialog;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("InflateParams")
public class MusicFmFragment extends Fragment implements View.OnClickListener {
	// 主界面申明变量
	private View viewRoot;
	private CustomProgressDialog mCustomProgressDialog;
	private ImageView pan_play_img;                                   // 播放旋转图片
	/**
	 * Static so changeUIBg and mHandler can reach it without an instance; it holds the view of
	 * whichever instance last ran initView.
	 */
	private static ProgressBar mp3_loading_proBar;                    // 加载ProgressBar
	private static TextView song_name_text;                           // 歌曲名字
	private static TextView singer_text;                              // 歌手名字

	// 主界面SeekBar控件
	public static SeekBar skbProgress;
	// 点击主控制按钮后逻辑辅助变量
	private boolean isFirstPlay = false;                              // 是否第一次播放
	/**
	 * True when the last Intent sent by playPauseSong was a play (music_tag 1); each call to
	 * playPauseSong flips it, and choosing a new song resets it to false.
	 */
	private static boolean isPlay = false;                            // 是否正在播放
	/**
	 * Becomes true once a pause has been sent and is passed as the "is_pause" extra; it stays true
	 * until a new song, previous/next or the end-of-list message resets it.
	 */
	private static boolean isPause = false;                           // 是否暂停

	// popWindow相关变量
	private PopupWindow mPopupWindow;
	private PopupWindow mMusicLycWindow;
	private static TextView song_lyc_text;

	private ImageButton song_type_btn;
	private ImageButton song_like_btn;
	private ImageButton song_last_btn;
	private static ImageButton song_paly_btn;
	private ImageButton song_next_btn;
	private static ImageButton song_down_btn;
	private ImageButton song_play_type_btn;
	private ImageButton joke_btn;
	private Button song_lyc_btn;

	private Button song_type_common_btn;                              // 常见歌曲类型按钮
	private Button song_type_like_btn;                                // 喜欢歌曲类型按钮
	private Button song_type_down_btn;                                // 下载歌曲类型按钮
	private Button song_type_jingdian_btn;                            // 经典歌曲类型按钮
	private Button song_type_liuxing_btn;                             // 流行歌曲类型按钮
	private Button song_type_yaogun_btn;                              // 摇滚歌曲类型按钮
	private Button song_type_yingshi_btn;                             // 影视歌曲类型按钮
	private Button song_type_fanchang_btn;                            // 翻唱歌曲类型按钮
	private Button song_type_learn_btn;                               // 学习歌曲类型按钮
	private Button popwidow_blank_btn;                                // 空白区域按钮

	// 服务相关
	public static Activity activity;
	/**
	 * Gates previous, play and next; it is set true only after a non-empty list has been loaded
	 * and false after a failed or empty load.
	 */
	private boolean isGetDataSucc = false;
	/**
	 * Current popup choice: "common" queries every song, "down" reads the local download table,
	 * and any other value is used as a songTypeId filter.
	 */
	private String musicType = "common";
	/**
	 * Shared playlist read by the static handler; getSongsData replaces it with a fresh list at
	 * the start of every load.
	 */
	public static ArrayList<SongEntity> songEntitys;
	/**
	 * Index into songEntitys of the current song; previous/next keep it within 0..size-1, and the
	 * handler reads it for completion and lyric updates.
	 */
	public static int musicPlayPostion = 0;
	// 动画
	static ObjectAnimator panAnimator;
	private RegisterDialog registerDialog;
	/**
	 * Set true once an interstitial ad has been shown; after that, play taps no longer try to show
	 * one.
	 */
	boolean isShowBaiduAD=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, which is why the class suppresses InflateParams; the fragment
		// keeps viewRoot for the findViewById calls in initView.
		viewRoot = inflater.inflate(R.layout.activity_music_fm, null);
		return viewRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Kept statically so mHandler can start the download service without a fragment reference.
		activity = getActivity();
		// Order matters: initView must run first because the popup setup uses song_type_btn, the
		// lyric window uses song_lyc_btn, panRotate needs pan_play_img and the icon update needs
		// song_play_type_btn.
		initView();
		initPopupWindow();
		initMusicLycWindow();
		panRotate();
		setMusicPlayTypeIcon();
		// 统计应用启动数据
		PushAgent.getInstance(getActivity()).onAppStart();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loads data only the first time the page becomes visible while no list exists; with a
		// network connection it fetches every song, otherwise it falls back to the downloaded
		// songs and says so in a toast.
		if (isVisibleToUser && songEntitys == null) {
			// 获取数据
			if (NetworkUtils.isConnectInternet(getActivity())) {
				getSongsData("common", false);
			} else {
				getSongsData("down", false);
				BaseUtils.toast(getActivity(), "已下载音乐");
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 初始化主界面UI
	 */
	public void initView() {
		// 加载动画
		mCustomProgressDialog = CustomProgressDialog.createProDialog(getActivity());

		// 中间盘片 图片 随着音乐 转动
		pan_play_img = (ImageView) viewRoot.findViewById(R.id.pan_play_img);
		song_name_text = (TextView) viewRoot.findViewById(R.id.song_name_text);
		singer_text = (TextView) viewRoot.findViewById(R.id.singer_text);
		mp3_loading_proBar = (ProgressBar) viewRoot.findViewById(R.id.mp3_loading_proBar);
		skbProgress = (SeekBar) viewRoot.findViewById(R.id.skbProgress);
		// Drags are turned into a seek position in milliseconds and applied only when the finger
		// is lifted.
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		// 初始化主界面控制按钮
		song_type_btn = (ImageButton) viewRoot.findViewById(R.id.song_type_btn);
		song_like_btn = (ImageButton) viewRoot.findViewById(R.id.song_like_btn);
		song_last_btn = (ImageButton) viewRoot.findViewById(R.id.song_last_btn);
		song_paly_btn = (ImageButton) viewRoot.findViewById(R.id.song_paly_btn);
		song_next_btn = (ImageButton) viewRoot.findViewById(R.id.song_next_btn);
		song_down_btn = (ImageButton) viewRoot.findViewById(R.id.song_down_btn);
		song_play_type_btn = (ImageButton) viewRoot.findViewById(R.id.song_play_type_btn);
		joke_btn = (ImageButton) viewRoot.findViewById(R.id.joke_btn);
		song_lyc_btn = (Button) viewRoot.findViewById(R.id.song_lyc_btn);

		// 注册控件监听
		song_like_btn.setOnClickListener(this);
		song_last_btn.setOnClickListener(this);
		song_paly_btn.setOnClickListener(this);
		song_next_btn.setOnClickListener(this);
		song_down_btn.setOnClickListener(this);
		joke_btn.setOnClickListener(this);
		song_play_type_btn.setOnClickListener(this);
	}

	public void setMusicPlayTypeIcon() {
		// A mode that was never saved reads as 1, so the sequential icon is shown by default.
		int play_sx_type = SharedPreferencesUtil.getInt(getActivity(), "music_play_sx_type", 1);
		switch (play_sx_type) {
		case 1:
			song_play_type_btn.setBackgroundResource(R.drawable.ic_player_queue_mode_all_pressed);
			break;
		case 2:
			song_play_type_btn.setBackgroundResource(R.drawable.ic_player_queue_mode_random_pressed);
			break;
		case 3:
			song_play_type_btn.setBackgroundResource(R.drawable.ic_player_queue_mode_single_pressed);
			break;
		case 4:
			song_play_type_btn.setBackgroundResource(R.drawable.ic_player_mode_all_press);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取音乐数据（服务器或本地已下载）
	 */
	public void getSongsData(String type, final boolean isClickTypeItem) {
		// The shared list is replaced before anything else; in the remote branch it is filled
		// later in the query callback, not before this method returns.
		songEntitys = new ArrayList<SongEntity>();
		if (!type.equals("down")) {
			mCustomProgressDialog.show();
			BmobQuery<SongEntity> query = new BmobQuery<SongEntity>();
			// "common" adds no filter, so the query returns every song; any other type is matched
			// exactly against songTypeId.
			if (!type.equals("common")) {
				query.addWhereEqualTo("songTypeId", type);
			}
			// At most 1000 rows are returned, newest first because of the descending createdAt
			// order.
			query.setLimit(1000);
			query.order("-createdAt");
			query.findObjects(new FindListener<SongEntity>() {
				@Override
				public void done(List<SongEntity> object, BmobException e) {
					// The callback runs once the query finishes, so the loading dialog is closed
					// here whether the query succeeded or failed.
					if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
						mCustomProgressDialog.dismiss();
					}
					if (e != null) {
						isGetDataSucc = false;
						BaseUtils.toast(getActivity(), "获取数据失败");
					} else {
						if (object == null || "".equals(object) || object.size() == 0) {
							isGetDataSucc = false;
							BaseUtils.toast(getActivity(), "对不起，暂时没有该类型的歌曲");
						} else {
							isGetDataSucc = true;
							songEntitys.clear();
							songEntitys.addAll(object);
							// Shows the first song without playing it; the download button is
							// disabled when EN_ZFYYBD/music/ already holds a file named after the
							// song with ".mp3" appended.
							song_name_text.setText(songEntitys.get(0).getSongName());
							singer_text.setText(songEntitys.get(0).getSinger());
							if (!BaseUtils.isFileExist("EN_ZFYYBD/music/", songEntitys.get(0).getSongName() + ".mp3")) {
								song_down_btn.setBackgroundResource(R.drawable.click_song_down_btn);
								song_down_btn.setEnabled(true);
							} else {
								song_down_btn.setBackgroundResource(R.drawable.ic_play_downloaded);
								song_down_btn.setEnabled(false);
							}
							// Only a type picked in the popup starts playback of index 0 at once;
							// the initial load from setUserVisibleHint only displays the first
							// song.
							if (isClickTypeItem) {
								if (songEntitys == null || songEntitys.size() <= 0) {
									BaseUtils.toast(getActivity(), "对不起，暂时没有该类型的歌曲");
								} else {
									getMusicTypeSuccPlay(songEntitys.get(0));
								}
							}
						}
					}
				}
			});
		} else {
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.dismiss();
			}
			// The downloaded list is read synchronously from the local table, so no dialog is
			// shown for this branch.
			T_DownMusicsDao mT_DownMusicsDao = new T_DownMusicsDao(getActivity());
			ArrayList<SongEntity> entitys = mT_DownMusicsDao.getDownentitys();
			if (entitys == null || "".equals(entitys)) {
				isGetDataSucc = false;
				BaseUtils.toast(getActivity(), "对不起，暂时没有该类型的歌曲");
			} else {
				isGetDataSucc = true;
				songEntitys.clear();
				songEntitys.addAll(entitys);
				song_name_text.setText(songEntitys.get(0).getSongName());
				singer_text.setText(songEntitys.get(0).getSinger());
				if (!BaseUtils.isFileExist("EN_ZFYYBD/music/", songEntitys.get(0).getSongName() + ".mp3")) {
					song_down_btn.setBackgroundResource(R.drawable.click_song_down_btn);
					song_down_btn.setEnabled(true);
				} else {
					song_down_btn.setBackgroundResource(R.drawable.ic_play_downloaded);
					song_down_btn.setEnabled(false);
				}
				if (isClickTypeItem) {
					if (songEntitys == null || songEntitys.size() <= 0) {
						BaseUtils.toast(getActivity(), "对不起，暂时没有该类型的歌曲");
					} else {
						getMusicTypeSuccPlay(songEntitys.get(0));
					}
				}
			}
		}
	}

	/**
	 * Resets position, progress and flags so playPauseSong treats the song as a fresh start: with
	 * isPlay false it sends a play Intent (music_tag 1) and passes is_pause as false.
	 */
	public void getMusicTypeSuccPlay(SongEntity entity) {
		musicPlayPostion = 0;
		skbProgress.setProgress(0);
		isPlay = false;
		isPause = false;
		isFirstPlay = true;
		mp3_loading_proBar.setVisibility(View.VISIBLE);
		playPauseSong(entity);
	}

	/**
	 * 初始化PopupWindow
	 */
	@SuppressLint("InflateParams")
	private void initPopupWindow() {
		// 获取自定义布局文件的视图
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.song_type_popwindow, null);
		// 创建PopupWindow实例
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		// 设置PopupWindow弹出窗体可点击
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Together with the background drawable set just above, this lets a touch outside the
		// window dismiss it; focusable also lets the back key close it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.class_popwindow_style);

		// 初始化音乐类型按钮
		song_type_common_btn = (Button) view.findViewById(R.id.song_type_common_btn);
		song_type_like_btn = (Button) view.findViewById(R.id.song_type_like_btn);
		song_type_down_btn = (Button) view.findViewById(R.id.song_type_down_btn);
		song_type_jingdian_btn = (Button) view.findViewById(R.id.song_type_jingdian_btn);
		song_type_liuxing_btn = (Button) view.findViewById(R.id.song_type_liuxing_btn);
		song_type_yaogun_btn = (Button) view.findViewById(R.id.song_type_yaogun_btn);
		song_type_yingshi_btn = (Button) view.findViewById(R.id.song_type_yingshi_btn);
		song_type_fanchang_btn = (Button) view.findViewById(R.id.song_type_fanchang_btn);
		popwidow_blank_btn = (Button) view.findViewById(R.id.popwidow_blank_btn);
		// 初始化学习类型按钮
		song_type_learn_btn = (Button) view.findViewById(R.id.song_type_learn_btn);

		// The common type starts highlighted to match the default musicType of "common".
		song_type_common_btn.setBackgroundResource(R.drawable.btn_light_n);
		song_type_common_btn.setTextColor(getResources().getColor(R.color.song_type_select_color));

		// 注册监听
		song_type_common_btn.setOnClickListener(new MusicTypeItemLinstner());
		song_type_like_btn.setOnClickListener(new MusicTypeItemLinstner());
		song_type_down_btn.setOnClickListener(new MusicTypeItemLinstner());
		song_type_jingdian_btn.setOnClickListener(new MusicTypeItemLinstner());
		song_type_liuxing_btn.setOnClickListener(new MusicTypeItemLinstner());
		song_type_yaogun_btn.setOnClickListener(new MusicTypeItemLinstner());
		song_type_yingshi_btn.setOnClickListener(new MusicTypeItemLinstner());
		song_type_fanchang_btn.setOnClickListener(new MusicTypeItemLinstner());
		song_type_learn_btn.setOnClickListener(new MusicTypeItemLinstner());

		// 注册Song_type_btn监听事件
		song_type_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				} else {
					// The same button toggles the type popup: a tap while it is showing closes it.
					mPopupWindow.showAsDropDown(song_type_btn);
				}
			}
		});
		// 注册空白区域关闭按钮
		popwidow_blank_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * 初始化歌词弹窗
	 */
	public void initMusicLycWindow() {
		// 获取自定义布局文件的视图
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.song_lyc_window, null);
		LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.AdLinearLayout);
		// 创建PopupWindow实例
		mMusicLycWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		// 设置PopupWindow弹出窗体可点击
		mMusicLycWindow.setBackgroundDrawable(new BitmapDrawable());
		mMusicLycWindow.setOutsideTouchable(true);
		mMusicLycWindow.setFocusable(true);
		mMusicLycWindow.setAnimationStyle(R.style.class_songLyc_popwindow_style);

		// 初始化歌词显示
		song_lyc_text = (TextView) view.findViewById(R.id.song_lyc_text);
		song_lyc_text.setText("歌词加载中...");

		if (App.app.into_app_number > 0 && App.app.user != null) {
			App.app.user.getVipType();
		}

		// 注册歌词popWindow按钮监听事件
		song_lyc_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMusicLycWindow.isShowing()) {
					mMusicLycWindow.dismiss();
				} else {
					mMusicLycWindow.showAsDropDown(song_lyc_btn);
					// Lyrics for the current position are looked up on every opening, so they
					// follow the song that is currently selected.
					if (songEntitys != null && songEntitys.size() > 0) {
						downMusicLyric(songEntitys.get(musicPlayPostion));
					}
				}
			}
		});
	}

	/**
	 * 下载歌曲歌词
	 */
	public void downMusicLyric(SongEntity entity) {
		// Lyrics are cached on external storage under EN_ZFYYBD/music/lyric in a file named after
		// the song, so an existing file is shown without any network access.
		if (BaseUtils.isFileExist("EN_ZFYYBD/music/lyric", entity.getSongName())) {
			song_lyc_text.setText(BaseUtils.readFileSdcard("EN_ZFYYBD/music/lyric", entity.getSongName()));
		} else {
			if (entity.getSongLycFile() != null && entity.getSongLycFile().getFileUrl() != null
					&& !"".equals(entity.getSongLycFile().getFileUrl())) {
				// The downloader is given mHandler and DOWN_MP3_SUCCESS, the code whose handler
				// branch re-reads the lyric file for the current song and shows it.
				DownLoadFile downFile = new DownLoadFile(getActivity(), mHandler, DOWN_MP3_SUCCESS, false);
				// 开始下载文件
				downFile.downFile(entity.getSongLycFile().getFileUrl(), "EN_ZFYYBD/music/lyric", entity.getSongName());
			} else {
				song_lyc_text.setText("暂无歌词");
			}
		}
	}

	/**
	 * 初始化歌曲类型 UI 图片
	 */
	public void initMusicTypeView() {
		// Clears every type button to the unselected look so that only the tapped one is
		// highlighted afterwards.
		song_type_common_btn.setBackgroundResource(R.drawable.click_song_type_item_btn);
		song_type_common_btn.setTextColor(getResources().getColor(R.color.song_type_common_color));
		song_type_like_btn.setBackgroundResource(R.drawable.click_song_type_item_btn);
		song_type_like_btn.setTextColor(getResources().getColor(R.color.song_type_common_color));
		song_type_down_btn.setBackgroundResource(R.drawable.click_song_type_item_btn);
		song_type_down_btn.setTextColor(getResources().getColor(R.color.song_type_common_color));
		song_type_jingdian_btn.setBackgroundResource(R.drawable.click_song_type_item_btn);
		song_type_jingdian_btn.setTextColor(getResources().getColor(R.color.song_type_common_color));
		song_type_liuxing_btn.setBackgroundResource(R.drawable.click_song_type_item_btn);
		song_type_liuxing_btn.setTextColor(getResources().getColor(R.color.song_type_common_color));
		song_type_yaogun_btn.setBackgroundResource(R.drawable.click_song_type_item_btn);
		song_type_yaogun_btn.setTextColor(getResources().getColor(R.color.song_type_common_color));
		song_type_yingshi_btn.setBackgroundResource(R.drawable.click_song_type_item_btn);
		song_type_yingshi_btn.setTextColor(getResources().getColor(R.color.song_type_common_color));
		song_type_fanchang_btn.setBackgroundResource(R.drawable.click_song_type_item_btn);
		song_type_fanchang_btn.setTextColor(getResources().getColor(R.color.song_type_common_color));
		song_type_learn_btn.setBackgroundResource(R.drawable.click_song_type_item_btn);
		song_type_learn_btn.setTextColor(getResources().getColor(R.color.song_type_common_color));
	}

	public void panRotate() {
		// 启动唱片播放动画
		panAnimator = ObjectAnimator.ofFloat(pan_play_img, "rotation", 360f, 0f);
		panAnimator.setRepeatCount(ValueAnimator.INFINITE);
		panAnimator.setDuration(3000);
		panAnimator.setInterpolator(new LinearInterpolator());
	}

	/**
	 * Maps the bar position to a millisecond offset: with a duration of 200000 ms, progress 50 and
	 * a max of 100, progress becomes 200000 * 50 / 100 = 100000.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (MusicPlayService.player != null) {
				// Updated on every change, including changes made by code, and only used when the
				// user lets go of the bar.
				this.progress = MusicPlayService.player.getDuration() * progress / seekBar.getMax();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			if (MusicPlayService.player != null) {
				// Seeks to the last computed offset; nothing happens while the service has no
				// player.
				MusicPlayService.player.seekTo(progress);
			}
		}
	}

	/**
	 * 改变播放界面图片和文字
	 */

	public static void changeUIBg(SongEntity entity) {
		MusicPlayService.isonCompletionPlay = true;
		// "暂无" is shown when the entity or the field is null, so a null entity still leaves a
		// readable screen.
		String songName = "暂无";
		if (entity != null && entity.getSongName() != null) {
			songName = entity.getSongName();
		}
		song_name_text.setText(songName);
		String singer = "暂无";
		if (entity != null && entity.getSinger() != null) {
			singer = entity.getSinger();
		}
		singer_text.setText(singer);
		// A null entity leaves the download button enabled, just as when the mp3 is not yet
		// stored.
		if (entity == null || !BaseUtils.isFileExist("EN_ZFYYBD/music/", entity.getSongName() + ".mp3")) {
			song_down_btn.setBackgroundResource(R.drawable.click_song_down_btn);
			song_down_btn.setEnabled(true);
		} else {
			song_down_btn.setBackgroundResource(R.drawable.ic_play_downloaded);
			song_down_btn.setEnabled(false);
		}
	}

	/**
	 * 下载音乐方法
	 */
	public void downMusicMethod(SongEntity entity) {
		// Without a network connection the tap does nothing at all, not even a toast.
		if (TestNet.isNetworkAvailable(getActivity())) {
			if (entity == null || "".equals(entity)) {
				BaseUtils.toast(getActivity(), "下载歌曲失败");
			} else {
				// Two download counters are kept: one in preferences and one in a file on external
				// storage.
				int downMusicNum = SharedPreferencesUtil.getInt(getActivity(), "downMusicNumShare", 0);
				String downMusicNumFromSdStr = BaseUtils.readFileSdcard("EN_ZFYYBD/server", "dmusic_remake");
				int downMusicNumFromSd = 0;
				if (downMusicNumFromSdStr != null && !"".equals(downMusicNumFromSdStr)) {
					downMusicNumFromSd = Integer.parseInt(downMusicNumFromSdStr);
				}
				// When either counter is above 4 (for example a preference count of 5), a visitor
				// gets the register dialog and a user with vip type 0 gets the class dialog; in
				// both cases the method returns without queuing the download.
				if (downMusicNum > 4 || downMusicNumFromSd > 4) {
					if (App.app.user == null) {
						registerDialog = new RegisterDialog(getActivity());
						registerDialog = registerDialog.createDialog(null, 0);
						registerDialog.show();
						return;
					} else {
						int vipType = App.app.user.getVipType();
						if (vipType == 0) {
							BaseUtils.openClassDialog(getActivity(), null);
							return;
						}
					}
				}

				// Both counters increase by one while either is below 8; for example, a preference
				// count of 9 and a file count of 3 become 10 and 4.
				if (downMusicNum < 8 || downMusicNumFromSd < 8) {
					SharedPreferencesUtil.putInt(getActivity(), "downMusicNumShare", downMusicNum + 1);
					BaseUtils.writeFileSdcard("EN_ZFYYBD/server", "dmusic_remake", String.valueOf(downMusicNumFromSd + 1));
				}

				// When a download is already running, the song is only appended to the shared
				// queue, and contains() rejects a song that is already queued; otherwise the song
				// is queued and DownloadServices is started with it.
				if (App.app.isDownMusicing) {
					if (!App.app.downSongEntitys.contains(entity)) {
						App.app.downSongEntitys.add(entity);
						BaseUtils.toast(getActivity(), "添加下载成功");
					} else {
						BaseUtils.toast(getActivity(), "该歌曲正在下载列表中");
					}
				} else {
					BaseUtils.toast(getActivity(), "添加下载成功");
					App.app.downSongEntitys.add(entity);
					Intent intent = new Intent(getActivity(), DownloadServices.class);
					intent.putExtra("downMusicEntity", entity);
					getActivity().startService(intent);
				}
			}
		}
	}

	/**
	 * 判断播放条件
	 */
	public boolean checkPlayCondition() {
		// Mirrors the download gate with a threshold of 30 plays: a visitor gets the register
		// dialog, a vip type 0 user gets the class dialog, and false tells playPauseSong not to
		// play.
		int playMusicNum = SharedPreferencesUtil.getInt(getActivity(), "playMusicNumShare", 0);
		String playMusicNumFromSdStr = BaseUtils.readFileSdcard("EN_ZFYYBD/server", "playmusic_remake");
		int playMusicNumFromSd = 0;
		if (playMusicNum > 30 || playMusicNumFromSd > 30) {
			if (App.app.user == null) {
				registerDialog = new RegisterDialog(getActivity());
				registerDialog = registerDialog.createDialog(null, 0);
				registerDialog.show();
				return false;
			} else {
				int vipType = App.app.user.getVipType();
				if (vipType == 0) {
					BaseUtils.openClassDialog(getActivity(), null);
					return false;
				}
			}
		}

		// Each permitted play raises the preference counter by one.
		if (playMusicNum < 40 || playMusicNumFromSd < 40) {
			SharedPreferencesUtil.putInt(getActivity(), "playMusicNumShare", playMusicNum + 1);
			BaseUtils.writeFileSdcard("EN_ZFYYBD/server", "playmusic_remake", String.valueOf(1));
		}
		return true;
	}

	/**
	 * Toggles playback for the given song. When isPlay is false it sends a play Intent, starts the
	 * disc and shows the pause icon; when it is true it sends a pause, stops the disc and shows
	 * the play icon.
	 */
	public void playPauseSong(SongEntity entity) {
		if (entity == null || "".equals(entity)) {
			BaseUtils.toast(getActivity(), "没有播放内容");
		} else {
			// The lyrics button appears only for songs that have a lyric file attached.
			if (entity.getSongLycFile() != null) {
				song_lyc_btn.setVisibility(View.VISIBLE);
			} else {
				song_lyc_btn.setVisibility(View.GONE);
			}
			// Only plays are gated, so pausing is never blocked; on refusal the spinner, progress
			// and disc are reset and isPlay keeps its value.
			if (!isPlay) {
				if (!checkPlayCondition()) {
					mp3_loading_proBar.setVisibility(View.GONE);
					skbProgress.setProgress(0);
					if (panAnimator != null && panAnimator.isRunning()) {
						panAnimator.cancel();
					}
					return;
				}
			}
			Intent intent = new Intent(getActivity(), MusicPlayService.class);
			if (!isPlay) {
				song_name_text.setText(entity.getSongName());
				singer_text.setText(entity.getSinger());
				// 启动唱片播放动画
				if (panAnimator != null && !panAnimator.isRunning() && !panAnimator.isStarted()) {
					panAnimator.start();
				}
				song_paly_btn.setBackgroundResource(R.drawable.click_song_pause_btn);
				intent.putExtra("music_tag", 1);
			} else {
				// 停止唱片播放动画
				if (panAnimator != null && panAnimator.isRunning()) {
					panAnimator.cancel();
				}
				isPause = true;
				mp3_loading_proBar.setVisibility(View.GONE);
				song_paly_btn.setBackgroundResource(R.drawable.click_song_play_btn);
				intent.putExtra("music_tag", 2);
			}
			// The flip happens after the tag is chosen, so the next call does the opposite action.
			isPlay = !isPlay;
			intent.putExtra("is_pause", isPause);

			// A stored copy at sdRoot/EN_ZFYYBD/music/<name>.mp3 is preferred over the remote URL,
			// and music_issd_url tells the service which kind of source it got.
			if (BaseUtils.isFileExist("EN_ZFYYBD/music/", entity.getSongName() + ".mp3")) {
				intent.putExtra("music_url",
						BaseUtils.sdRoot + "/" + "EN_ZFYYBD/music" + "/" + entity.getSongName() + ".mp3");
				intent.putExtra("music_issd_url", true);
			} else {
				intent.putExtra("music_url", entity.getSongUrl());
				intent.putExtra("music_issd_url", false);
			}
			getActivity().startService(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens a fixed web page in FanyiActivity, passing the URL and the title as extras.
		case R.id.joke_btn:
			Intent mCIntent = new Intent(getActivity(), FanyiActivity.class);
			mCIntent.putExtra("fanyiUrl", "http://m.pengfu.com/");
			mCIntent.putExtra("FanyiTitle", "开心一下");
			startActivity(mCIntent);
			break;
		case R.id.song_like_btn:
			BaseUtils.toast(getActivity(), "功能开发中");
			break;
		case R.id.song_last_btn:
			if (!isGetDataSucc) {
				BaseUtils.toast(getActivity(), "对不起，没有音乐内容");
			} else {
				SongEntity entity = null;
				// The order mode is read again on each tap, so a mode change applies to the very
				// next skip.
				int playSxType = SharedPreferencesUtil.getInt(getActivity(), "music_play_sx_type", 1);
				switch (playSxType) {
				case 1:
					// Sequential mode stops at the first song with a toast, whereas mode 4 wraps
					// around; with 10 songs at index 0, mode 4 moves to index 9.
					if (musicPlayPostion == 0) {
						BaseUtils.toast(getActivity(), "没有上一首歌了");
						return;
					} else {
						entity = songEntitys.get(--musicPlayPostion);
					}
					break;
				case 2:
					// Random mode can pick the current song again.
					Random random = new Random();
					int index = random.nextInt(songEntitys.size());
					musicPlayPostion = index;
					entity = songEntitys.get(index);
					break;
				case 3:
					// Single-repeat mode replays the current song.
					entity = songEntitys.get(musicPlayPostion);
					break;
				case 4:
					if (musicPlayPostion == 0) {
						musicPlayPostion = songEntitys.size() - 1;
						entity = songEntitys.get(musicPlayPostion);
					} else {
						entity = songEntitys.get(--musicPlayPostion);
					}
					break;
				// Any other mode leaves entity null, so changeUIBg shows "暂无" and playPauseSong
				// only shows its no-content toast.
				default:
					break;
				}
				if (skbProgress != null)
					skbProgress.setProgress(0);
				if (panAnimator != null && !panAnimator.isRunning() && !panAnimator.isStarted()) {
					panAnimator.start();
				}
				// The flags are reset so playPauseSong sends a play for the new song rather than a
				// pause.
				isPlay = false;
				isPause = false;
				isFirstPlay = true;
				mp3_loading_proBar.setVisibility(View.VISIBLE);
				changeUIBg(entity);
				playPauseSong(entity);
			}
			break;
		case R.id.song_paly_btn:
			// An ad is tried only until one has been shown, only after into_app_number is above 0,
			// and only for visitors or vip type 0 users; showAD itself also requires
			// into_app_number to be at least 2.
			if(!isShowBaiduAD){
				if(App.app.into_app_number>0){
					if (App.app.user == null) {
						showAD();
					} else {
						int vipType = App.app.user.getVipType();
						if (vipType == 0) {
							showAD();
						}
					}
				}
			}
			if (!isGetDataSucc) {  
				BaseUtils.toast(getActivity(), "对不起，没有音乐内容");
			} else {
				// The loading spinner is shown only on the first play tap, because isFirstPlay
				// stays true afterwards until something resets it.
				if (!isFirstPlay) {
					mp3_loading_proBar.setVisibility(View.VISIBLE);
					isFirstPlay = true;
				}
				if (songEntitys != null && songEntitys.size() > 0) {
					// The play button toggles the song at the current position; it does not move
					// to another song.
					playPauseSong(songEntitys.get(musicPlayPostion));
				} else {
					Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.song_next_btn:
			if (!isGetDataSucc) {
				BaseUtils.toast(getActivity(), "对不起，没有音乐内容");
			} else {
				SongEntity nextEntity = null;
				int playSxType = SharedPreferencesUtil.getInt(getActivity(), "music_play_sx_type", 1);
				switch (playSxType) {
				case 1:
					// Next mirrors previous: sequential mode stops at the last song, and mode 4
					// wraps around, so with 10 songs index 9 goes to 0.
					if (musicPlayPostion == songEntitys.size() - 1) {
						BaseUtils.toast(getActivity(), "没有下一首歌了");
						return;
					} else {
						nextEntity = songEntitys.get(++musicPlayPostion);
					}
					break;
				case 2:
					Random random = new Random();
					int index = random.nextInt(songEntitys.size());
					musicPlayPostion = index;
					nextEntity = songEntitys.get(index);
					break;
				case 3:
					nextEntity = songEntitys.get(musicPlayPostion);
					break;
				case 4:
					if (musicPlayPostion == songEntitys.size() - 1) {
						musicPlayPostion = 0;
						nextEntity = songEntitys.get(musicPlayPostion);
					} else {
						nextEntity = songEntitys.get(++musicPlayPostion);
					}
					break;

				default:
					break;
				}
				if (panAnimator != null && !panAnimator.isRunning() && !panAnimator.isStarted()) {
					panAnimator.start();
				}
				skbProgress.setProgress(0);
				isPlay = false;
				isPause = false;
				isFirstPlay = true;
				mp3_loading_proBar.setVisibility(View.VISIBLE);
				changeUIBg(nextEntity);
				playPauseSong(nextEntity);
			}
			break;
		case R.id.song_down_btn:

			// Downloads whichever song is current, subject to the network check and the counter
			// gate in downMusicMethod.
			if (songEntitys != null && songEntitys.size() > 0) {
				downMusicMethod(songEntitys.get(musicPlayPostion));
			}

			break;
		case R.id.song_play_type_btn:
			// Cycles the mode 1→2→3→4→1, saves it and updates the icon and toast to match.
			int play_sx_type = SharedPreferencesUtil.getInt(getActivity(), "music_play_sx_type", 1);
			switch (play_sx_type) {
			case 1:
				SharedPreferencesUtil.putInt(getActivity(), "music_play_sx_type", 2);
				song_play_type_btn.setBackgroundResource(R.drawable.ic_player_queue_mode_random_pressed);
				BaseUtils.toast(getActivity(), "随机播放");
				break;
			case 2:
				SharedPreferencesUtil.putInt(getActivity(), "music_play_sx_type", 3);
				song_play_type_btn.setBackgroundResource(R.drawable.ic_player_queue_mode_single_pressed);
				BaseUtils.toast(getActivity(), "单曲循环");
				break;
			case 3:
				SharedPreferencesUtil.putInt(getActivity(), "music_play_sx_type", 4);
				song_play_type_btn.setBackgroundResource(R.drawable.ic_player_mode_all_press);
				BaseUtils.toast(getActivity(), "所有循环播放");
				break;
			case 4:
				SharedPreferencesUtil.putInt(getActivity(), "music_play_sx_type", 1);
				song_play_type_btn.setBackgroundResource(R.drawable.ic_player_queue_mode_all_pressed);
				BaseUtils.toast(getActivity(), "顺序播放");
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 主界面PopUpWindow按钮监听内部类
	 */
	class MusicTypeItemLinstner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Every type button is reset first, then the tapped view is highlighted.
			initMusicTypeView();
			v.setBackgroundResource(R.drawable.btn_light_n);
			((TextView) v).setTextColor(getResources().getColor(R.color.song_type_select_color));
			// The like button has no case here, so tapping it reloads whatever musicType was
			// chosen before.
			switch (v.getId()) {
			case R.id.song_type_common_btn:
				musicType = "common";
				break;
			case R.id.song_type_down_btn:
				musicType = "down";
				break;
			case R.id.song_type_jingdian_btn:
				musicType = "oApUOOOa";
				break;
			case R.id.song_type_liuxing_btn:
				musicType = "VCn58889";
				break;
			case R.id.song_type_yaogun_btn:
				musicType = "uWdkMMMX";
				break;
			case R.id.song_type_yingshi_btn:
				musicType = "UA7g555F";
				break;
			case R.id.song_type_fanchang_btn:
				musicType = "Z6XU0009";
				break;
			case R.id.song_type_learn_btn:
				musicType = "NcIuFFFM";
				break;
			default:
				break;
			}
			// 获取数据
			getSongsData(musicType, true);
			// The popup closes right away while the remote query is still running.
			mPopupWindow.dismiss();
		}
	}
	

	InterstitialAD iad;
	
	/**
	 * Created on first use and then reused for every later showAD call.
	 */
	private InterstitialAD getIAD() {
		if (iad == null) {
			iad = new InterstitialAD(getActivity(), "YOUR_APP_ID", "YOUR_POS_ID");
		}
		return iad;
	}
	private void showAD() {
		// No ad for into_app_number below 2 or for users whose vip type is not 0.
		if(App.app.into_app_number<2){
			return;
		}
		if (App.app.user != null) {
			int vipType = App.app.user.getVipType();
			if(vipType!=0){
				return;
			}
		}
		
			// A new listener is attached on each call before loading; the ad is shown only when
			// one is received, and a failure is just logged with its code.
			getIAD().setADListener(new AbstractInterstitialADListener() {

				@Override
				public void onNoAD(int arg0) {
					Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
				}

				@Override
				public void onADReceive() {
					Log.i("AD_DEMO", "onADReceive");
					iad.show();
					// Setting this flag stops play taps from trying to show further ads.
					isShowBaiduAD=true;
				}
			});
			iad.loadAD();
		
	}

	/**
	 * Message codes for mHandler's what field; DOWN_MP3_SUCCESS is also passed to DownLoadFile
	 * when lyrics are fetched.
	 */
	public static final int REFRESH_PLAY_PROGRESS = 1;
	public static final int REFRESH_MUSIC_BUFFERING_UPDATE = 2;
	public static final int MUSIC_PLAY_COMPELTE = 3;
	public static final int MUSIC_PLAY_TYPE_SX_NO_NEXT = 4;
	public static final int DOWN_MUSIC_NEXT = 5;
	public static final int NET_NOCONECT_PROGRESSBAR_GONE = 6;
	public static final int DOWN_MP3_SUCCESS = 7;

	/**
	 * Static so it can be posted to without a fragment; it works on the static views and list from
	 * the most recent instance.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Starts the download service for the head of the shared queue, which assumes the
			// queue is not empty.
			case DOWN_MUSIC_NEXT:
				Intent intent = new Intent(activity, DownloadServices.class);
				intent.putExtra("downMusicEntity", App.app.downSongEntitys.get(0));
				activity.startService(intent);
				break;
			// On completion the bar is cleared, the spinner is shown and the labels switch to the
			// song at the current musicPlayPostion.
			case MUSIC_PLAY_COMPELTE:
				skbProgress.setProgress(0);
				mp3_loading_proBar.setVisibility(View.VISIBLE);
				changeUIBg(songEntitys.get(musicPlayPostion));
				break;
			case REFRESH_PLAY_PROGRESS:
				// msg.obj carries an Integer position for the bar; the first progress update also
				// hides the loading spinner.
				int percent = (Integer) (msg.obj);
				mp3_loading_proBar.setVisibility(View.GONE);
				skbProgress.setProgress(percent);
				break;
			case REFRESH_MUSIC_BUFFERING_UPDATE:
				int secondaryProgress = (Integer) (msg.obj);
				// Only positive buffer values are applied, so a zero update leaves the spinner
				// showing.
				if (secondaryProgress > 0) {
					skbProgress.setSecondaryProgress(secondaryProgress);
					mp3_loading_proBar.setVisibility(View.GONE);
				}
				break;
			// End of the list in sequential mode: playback UI stops, the position returns to 0 and
			// both flags clear, so the next play tap starts the first song as a fresh play.
			case MUSIC_PLAY_TYPE_SX_NO_NEXT:
				skbProgress.setProgress(0);
				song_paly_btn.setBackgroundResource(R.drawable.click_song_play_btn);
				if (panAnimator != null && panAnimator.isRunning()) {
					panAnimator.cancel();
				}
				musicPlayPostion = 0;
				isPlay = false;
				isPause = false;
				break;
			// After a network loss the UI shows a stopped state, but isPlay and isPause are not
			// changed here.
			case NET_NOCONECT_PROGRESSBAR_GONE:
				skbProgress.setProgress(0);
				// 停止唱片播放动画
				if (panAnimator != null && panAnimator.isRunning()) {
					panAnimator.cancel();
				}
				song_paly_btn.setBackgroundResource(R.drawable.click_song_play_btn);
				mp3_loading_proBar.setVisibility(View.GONE);
				break;
			case DOWN_MP3_SUCCESS:
				// Checks again for the lyric file of the current song after the download and falls
				// back to "暂无歌词" when it is still missing.
				if (BaseUtils.isFileExist("EN_ZFYYBD/music/lyric", songEntitys.get(musicPlayPostion).getSongName())) {
					song_lyc_text.setText(BaseUtils.readFileSdcard("EN_ZFYYBD/music/lyric",
							songEntitys.get(musicPlayPostion).getSongName()));
				} else {
					song_lyc_text.setText("暂无歌词");
				}
				break;
			default:
				break;
			}
		}
	};
}
