/*
 * Downloads one song at a time from a queue kept in App.app.downSongEntitys, and the code treats
 * element 0 of that queue as the song whose result just arrived. onStartCommand takes a SongEntity
 * from the intent, shows a progress notification and runs a DownFileThread that saves the song
 * under EN_ZFYYBD/music. The thread reports back through updateHandler. A completed song is added
 * to the download database unless its name is already stored, and failed or completed songs leave
 * the queue. The service then asks MusicFmFragment for the next song, or clears
 * App.app.isDownMusicing and stops when the queue is empty.
 */
package com.sollevo.en.zfyybd.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.dbo.dao.T_DownMusicsDao;
import com.sollevo.en.zfyybd.entity.SongEntity;
import com.sollevo.en.zfyybd.fragment.MusicFmFragment;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.utils.downfile.DownFileThread;
import com.sollevo.en.zfyybd.utils.downfile.MyNotification;

@SuppressLint("HandlerLeak")
public class DownloadServices extends Service {

	PendingIntent updatePendingIntent = null; // 定义一个PendingIntent
	DownFileThread downFileThread;
	MyNotification myNotification;

	public static final String TAG = "DownFileThread";
	/**
	 * Both result codes are negative, and any other what value falls to the default branch as a
	 * progress value.
	 */
	private static final int DOWNLOAD_COMPLETE = -2;
	private static final int DOWNLOAD_FAIL = -1;

	/**
	 * Built on the thread that creates the service, so messages sent from the download thread are
	 * handled there, which keeps queue and notification changes off that thread.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				if (App.app.downSongEntitys != null
						&& App.app.downSongEntitys.size() > 0) {
					// 下载数据库操作
					T_DownMusicsDao mT_DownMusicsDao = new T_DownMusicsDao(
							MusicFmFragment.activity);
					// The duplicate check is by song name: if that name is already stored, no
					// second row is added, but the entry still leaves the queue below.
					if (!mT_DownMusicsDao.getSongEntityExist(App.app.downSongEntitys
							.get(0).getSongName()))
						mT_DownMusicsDao.addMusic(App.app.downSongEntitys
								.get(0)); // 下载完成一首歌，往数据库添加下载歌曲数据
					App.app.downSongEntitys.remove(0);
					Log.i(TAG, "下载一首歌曲完成，移除当前entity");
				}

				// DOWN_MUSIC_NEXT to the fragment when songs remain. Otherwise the flag is cleared and
				// the service stops.
				if (App.app.downSongEntitys != null
						&& App.app.downSongEntitys.size() > 0) {
					MusicFmFragment.mHandler.sendEmptyMessage(MusicFmFragment.DOWN_MUSIC_NEXT);
				} else {
					Log.i(TAG, "下载所有歌曲完成，停止服务");
					App.app.isDownMusicing = false;
					stopSelf();
				}
				break;
			case DOWNLOAD_FAIL:
				myNotification.changeNotificationText("文件下载失败！");
				if (App.app.downSongEntitys != null
						&& App.app.downSongEntitys.size() > 0){
					// Dropping the head means a failed song is not retried, and the next
					// DOWN_MUSIC_NEXT moves on to the following entry.
					App.app.downSongEntitys.remove(0); // 移除当前entity
					Log.i(TAG, "下载一首歌曲异常失败，移除当前entity");
				}

				if (App.app.downSongEntitys != null
						&& App.app.downSongEntitys.size() > 0) {
					MusicFmFragment.mHandler.sendEmptyMessage(MusicFmFragment.DOWN_MUSIC_NEXT);
				} else {
					Log.i(TAG, "下载所有歌曲完成，停止服务");
					App.app.isDownMusicing = false;
					stopSelf();
				}
				break;
			default:
				Log.i("service", "default" + msg.what);
				// 更新进度
				myNotification.changeProgressStatus(msg.what);
				break;
			}
		}
	};

	public void downNextMusic(SongEntity entity) {
	}

	public DownloadServices() {
		super();
		Log.i("service", "DownloadServices1");
	}

	@Override
	public void onCreate() {
		Log.i("service", "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i("service", "onDestroy");
		// This is still null if no start command with an intent has run.
		if (downFileThread != null) {
			downFileThread.interuptThread(); //停了
		}
		this.stopSelf();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {

			// The extras must hold a SongEntity under this key; its name titles the notification
			// and names the file, and its URL is the download source.
			SongEntity entity = (SongEntity) intent.getExtras().getSerializable(
					"downMusicEntity");

			PendingIntent updatePendingIntent = PendingIntent.getActivity(
					DownloadServices.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

			// 实例化通知
			myNotification = new MyNotification(DownloadServices.this,
					updatePendingIntent, 1);
			// 显示默认样式(title,text，与默认的有差别)
			myNotification.showCustomizeNotification(R.drawable.ic_launcher,
					entity.getSongName(), R.layout.down_view);

			// The file name is the song name plus ".mp3" in EN_ZFYYBD/music, the same path
			// MusicPlayService checks before falling back to the network URL.
			downFileThread = new DownFileThread(updateHandler,
					entity.getSongUrl(), "EN_ZFYYBD/music", entity
							.getSongName() + ".mp3");
			// The download runs off the main thread and only reaches the service through
			// updateHandler messages.
			new Thread(downFileThread).start();
		} else {
			// With a null intent no download starts and the queue is left unchanged.
			BaseUtils.toast(DownloadServices.this, "下载失败");
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("service", "onBind");
		// The service is used only through start commands, so binding is refused.
		return null;
	}
}
