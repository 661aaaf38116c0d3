/*
 * Plays music through one static MediaPlayer driven by start intents: music_tag 1 resumes or loads
 * a new source, and 2 pauses. A local file is prepared at once on the calling thread, while a
 * network URL is prepared on a new thread. onPrepared starts playback. onCompletion picks the next
 * song from MusicFmFragment.songEntitys according to the stored play-order setting. A one-second
 * timer and the buffering callback send progress to MusicFmFragment.mHandler, and a call-state
 * listener pauses on ringing and resumes on hang-up.
 */
package com.sollevo.en.zfyybd.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sollevo.en.zfyybd.entity.SongEntity;
import com.sollevo.en.zfyybd.fragment.MusicFmFragment;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;
import com.sollevo.en.zfyybd.utils.TestNet;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayService extends Service implements OnBufferingUpdateListener,
		OnCompletionListener, OnPreparedListener {

	/**
	 * Static and shared across the process. It is created in onCreate, and released and cleared in onDestroy.
	 */
	public static MediaPlayer player; // 媒体播放器对象
	/**
	 * Kept as a field because the background thread in onStartCommand reads it after the method
	 * has returned.
	 */
	String music_url;
	/**
	 * Timer runs its task on its own background thread, so the task only posts to handleProgress
	 * instead of touching the UI.
	 */
	private Timer mTimer = new Timer(); // 计时器

	/**
	 * Set in onCompletion and read by the anonymous network thread there.
	 */
	SongEntity songEntity;

	/**
	 * No update is sent while the user holds the seek bar.
	 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			if (player == null) {
				return;
			}
			// 如果在播放、并未按住播放条的情况下
			if (player.isPlaying() && !MusicFmFragment.skbProgress.isPressed()) {
				handleProgress.sendEmptyMessage(0);
			}
		}
	};
	/**
	 * Scales playback time to the seek bar range, for example max 100, position 30000 ms and
	 * duration 120000 ms give 100*30000/120000 = 25; a duration of zero or less is skipped, which
	 * also avoids dividing by zero.
	 */
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			if (player != null) {
				int position = player.getCurrentPosition();
				int duration = player.getDuration();

				if (duration > 0) {
					long pos = MusicFmFragment.skbProgress.getMax() * position
							/ duration;
					MusicFmFragment.mHandler.sendMessage(MusicFmFragment.mHandler.obtainMessage(MusicFmFragment.REFRESH_PLAY_PROGRESS,(int)pos));
				}
			}
		}
	};

	/**
	 * Set on the first completion callback and cleared in onPrepared once the next song starts, or
	 * when the next song's source fails.
	 */
	public static boolean isonCompletionPlay = false; // 是否已完成播放下一首(是否已切换歌曲)，防止多次回调造成多次切换

	public final String tag = "MusicPlayService";

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(tag, "onBind..");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(tag, "onCreate..");
		// Listeners are set before any source is prepared so onPrepared and onCompletion are sure
		// to fire.
		player = new MediaPlayer(); // new一个播放器实例
		player.setOnCompletionListener(this); // 设置播放器各个回调函数
		// 设置播放器的流类型
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnBufferingUpdateListener(this);
		player.setOnPreparedListener(this);// 监听
		// First run is immediate, then every 1000 ms until onDestroy cancels the timer.
		mTimer.schedule(mTimerTask, 0, 1000);
		createPhoneListener();// 来电监听
	}

	/**
	 * True only when ringing paused a playing player, so hanging up does not resume a song the
	 * user had paused.
	 */
	private boolean isCallPause = false; // 来电时是否播放中
	private PhoneListener phoneListener = new PhoneListener();

	/**
	 * 初始化电话号码监听
	 */
	public void createPhoneListener() {
		TelephonyManager phoneListenerservice = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// Registration lasts until onDestroy switches it to LISTEN_NONE.
		phoneListenerservice.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) { // 来电时暂停播放，挂机后恢复
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 电话挂机时
				if(player != null && isCallPause){
					player.start();
					isCallPause = false;
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 来电
				if (player != null && player.isPlaying()) {
					player.pause();
					isCallPause = true;
				}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	};

	// 播放下一首歌完成后、选择已有设置再播放下一首
	@Override
	public void onCompletion(MediaPlayer mp) {

		// With an empty list nothing is prepared and isonCompletionPlay stays unchanged.
		if (MusicFmFragment.songEntitys == null || MusicFmFragment.songEntitys.size() == 0) {
			BaseUtils.toast(MusicPlayService.this, "操作失败了");
		} else if (isonCompletionPlay == false) { // 播放下一首，回调可能调用多次，走一次就行
			isonCompletionPlay = true;

			// Order modes are 1 sequential, 2 random, 3 repeat one and 4 loop all, with 1 used
			// when nothing is stored.
			int play_sx_type = SharedPreferencesUtil.getInt(this,
					"music_play_sx_type", 1);
			switch (play_sx_type) {
			case 1: // 顺序
				// At the last index playback ends: the fragment is told and the method returns
				// with isonCompletionPlay still set.
				if (MusicFmFragment.musicPlayPostion == MusicFmFragment.songEntitys
						.size() - 1) {
					BaseUtils.toast(MusicPlayService.this, "没有下一首歌了");
					MusicFmFragment.mHandler.sendEmptyMessage(MusicFmFragment.MUSIC_PLAY_TYPE_SX_NO_NEXT);
					return;
				}
				MusicFmFragment.musicPlayPostion++;
				songEntity = MusicFmFragment.songEntitys
						.get(MusicFmFragment.musicPlayPostion);

				Log.i(tag, MusicFmFragment.musicPlayPostion + "");
				break;

			case 2: // 随机
				Random random = new Random();
				// The pick can equal the current index, which repeats the song.
				int index = random.nextInt(MusicFmFragment.songEntitys.size());
				songEntity = MusicFmFragment.songEntitys.get(index);
				MusicFmFragment.musicPlayPostion = index;
				break;

			case 3: // 单曲
				songEntity = MusicFmFragment.songEntitys
						.get(MusicFmFragment.musicPlayPostion);
				break;
			case 4: // 循环
				// Loop wraps around, for example with 5 songs index 4 goes back to 0.
				if (MusicFmFragment.musicPlayPostion == MusicFmFragment.songEntitys
						.size() - 1) {
					MusicFmFragment.musicPlayPostion = 0;
					songEntity = MusicFmFragment.songEntitys
							.get(MusicFmFragment.musicPlayPostion);
				} else {
					MusicFmFragment.musicPlayPostion++;
					songEntity = MusicFmFragment.songEntitys
							.get(MusicFmFragment.musicPlayPostion);
				}
				break;
			}

			// The fragment is told the song finished before the next source is loaded.
			MusicFmFragment.mHandler.sendEmptyMessage(MusicFmFragment.MUSIC_PLAY_COMPELTE);

			// 播放下一首歌
			if (BaseUtils.isFileExist("EN_ZFYYBD/music/",
					songEntity.getSongName() + ".mp3")) { // 存在本地文件，播放本地文件
				try {
					player.reset();
					player.setDataSource(BaseUtils.sdRoot + "/"
							+ "EN_ZFYYBD/music" + "/" + songEntity.getSongName()
							+ ".mp3"); // 重新播放下一首歌
					// A synchronous prepare, so onPrepared runs and playback starts within this
					// call chain.
					player.prepare(); // 缓冲
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing the flag lets a later completion try to advance again.
					isonCompletionPlay = false;
				}
			} else { // 否则在本地路径不存在的情况下，播放网络地址
				// Without network the player stops and the method returns with the flag still set.
				if (!TestNet.isNetworkAvailable(this)) {
					player.stop();
					MusicFmFragment.mHandler.sendEmptyMessage(MusicFmFragment.NET_NOCONECT_PROGRESSBAR_GONE);
					return;
				}
				// prepare on a URL blocks on network I/O, so it runs on a separate thread.
				new Thread() {
					public void run() {
						try {
							player.reset();
							player.setDataSource(songEntity.getSongUrl());
							player.prepare(); // 缓冲
						} catch (Exception e) {
							e.printStackTrace();
							isonCompletionPlay = false;
						}
					}
				}.start();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(tag, "onStartCommand..");

		// A null intent comes from a sticky restart.
		if (intent == null) {
			return START_STICKY;
		}

		music_url = intent.getExtras().getString("music_url");
		int music_tag = intent.getExtras().getInt("music_tag");
		boolean is_sd_url = intent.getExtras().getBoolean("music_issd_url");
		boolean is_pause = intent.getExtras().getBoolean("is_pause");

		// Tag 1 plays and tag 2 pauses; any other value does nothing.
		switch (music_tag) {
		case 1:
			if (player != null) {
				// 如果不是从暂停开始，就需要重新播放音乐
				if (is_pause) {
					// Resumes from the paused position without resetting the source.
					player.start();
				} else {
					if (is_sd_url) { // 存在本地地址，播放本地文件
						try {
							player.reset();
							player.setDataSource(music_url);
							player.prepare();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else { // 否则在本地路径不存在的情况下，播放网络地址

						if (!TestNet.isNetworkAvailable(this)) {
							player.stop();
							MusicFmFragment.mHandler.sendEmptyMessage(MusicFmFragment.NET_NOCONECT_PROGRESSBAR_GONE);
							// The break only leaves the switch, so the base return value below is
							// still used.
							break;
						}

						new Thread() {
							public void run() {
								try {
									player.reset();
									player.setDataSource(music_url);
									player.prepare(); // 缓冲
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				}
			}
			break;
		case 2:
			player.pause();
			break;
		}

		// The base class returns START_STICKY for apps targeting API level 5 or higher, matching
		// the null-intent branch.
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy..");
		// A timer run already in progress can still read player, which is why the task and the
		// handler both check for null.
		mTimer.cancel();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
				phoneListener, PhoneStateListener.LISTEN_NONE);
		if (player.isPlaying()) {
			player.stop();
		}
		player.release();
		// Cleared so the static readers, including the timer task and the call listener, see that
		// no player exists.
		player = null;
	}

	// 准备完成后开始播放
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		// The next song is now playing, so the following completion may switch songs again.
		isonCompletionPlay = false;
	}

	// 监听缓冲进度
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Forwards the buffer percentage, 0 to 100.
		MusicFmFragment.mHandler.sendMessage(MusicFmFragment.mHandler.obtainMessage(MusicFmFragment.REFRESH_MUSIC_BUFFERING_UPDATE,percent));
	}
}
