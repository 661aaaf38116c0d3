/*
 * Plays a local MP4 in landscape fullscreen, with controls that hide themselves, a seek bar, a
 * next button, a play-mode toggle and a popup list of videos. onCreate reads the title and
 * position extras, builds the file path under a fixed folder and sets up the views. It then
 * registers as surface callback, and playback only begins when surfaceCreated calls playVideo,
 * which builds a MedioPlayer wrapper. Moving to another item (completion, next button or list
 * pick) marks that entry in App.app.downMp4TitleList, starts a fresh instance of this activity
 * with its position and title, and finishes this one. A Timer thread counts idle seconds and posts
 * to mHandler to hide the controls, and a phone state listener pauses playback during a call.
 */
package com.sollevo.en.zfyybd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sollevo.en.zfyybd.adapter.VedioPlayListAdapter;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.utils.MedioPlayer;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * MP4播放界面
 */
@SuppressLint("NewApi") 
public class VedioMp4PlayActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,OnClickListener{  

    private static final String TAG = "MediaPlayerDemo";
    private int mVideoWidth;
    private int mVideoHeight;
    private MedioPlayer mMediaPlayer;
    private SurfaceView vedio_mp4_surfaceView;
    private SurfaceHolder holder;
    private ProgressBar vedio_progress_bar;
    /**
     * Playback starts only once both this flag and mIsVideoReadyToBePlayed are true; doCleanUp
     * clears both before each new player.
     */
    private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private RelativeLayout play_mp4_layout;
	private View vedio_mp4_top_view,vedio_mp4_bottom_view;
	private TextView vedio_mp4_title_text,vedio_play_time_text,vedio_total_time_text;
	private RelativeLayout vedio_mp4_top_layout;
	private SeekBar vedio_SeekBar;
	private Button vedio_mp4_play_pause_btn,vedio_mp4_move_next_btn,vedio_circulation_btn,vedio_select_btn;
	boolean isPlay=false;
	/**
	 * Tracks whether the controls are showing; they are hidden by alpha 0, not visibility, so they
	 * stay clickable.
	 */
	boolean isShowPlayLayout=true;
	private String vedioTitle;
	private String vedioUrl;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Idle seconds counted by the timer task; every click resets it to 0 and the controls hide
	 * once it passes 5.
	 */
	private int timeMiao=0;
	private PopupWindow mPopupWindow;
	public static final int DISMISS_PLAYER_LAYOUT=1;
	public static final int REFRESH_PLAYTIME=2;
	/**
	 * Index of the current video in App.app.downMp4TitleList, passed in by the intent and advanced
	 * by completion or the next button.
	 */
	private int position=0;
	/**
	 * Set only when a ringing call paused playback, so going idle resumes only what the call
	 * paused.
	 */
	private boolean isCallPause = false;
	private PhoneListener phoneListener = new PhoneListener();
	private String dataFrom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_vedio_mp4_play);
		// Must be set before getIntents, which appends the title to this folder path.
		vedioUrl = BaseUtils.sdRoot+"/QQBrowser/视频/";
        getIntents();
        initView();
        initSet();
        initPopupWindow();
        holder = vedio_mp4_surfaceView.getHolder();
        // Playback waits for surfaceCreated, because the player needs a live surface from this
        // holder.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Starts the auto-hide timer, since the controls are shown at launch.
        dismissPlayerLayout();
		createPhoneListener();
    }  
    
    /**
	 * 获取意图，获取传递过来的标题
	 */
	private void getIntents() {
		vedioTitle = getIntent().getExtras().getString("vedioTitle");
		position=getIntent().getExtras().getInt("position");
		vedioUrl =vedioUrl+vedioTitle;
	}
	
	/**
	 * 初始化界面
	 */
	public void initView(){
		vedio_mp4_surfaceView = (SurfaceView) this.findViewById(R.id.vedio_mp4_surfaceView);   
		vedio_mp4_surfaceView.setKeepScreenOn(true);
		vedio_progress_bar = (ProgressBar)findViewById(R.id.vedio_progress_bar);
		play_mp4_layout = (RelativeLayout)findViewById(R.id.play_mp4_layout);
		vedio_mp4_top_view = findViewById(R.id.vedio_mp4_top_view);
		vedio_mp4_bottom_view = findViewById(R.id.vedio_mp4_bottom_view);
		vedio_mp4_title_text = (TextView)findViewById(R.id.vedio_mp4_title_text);
		vedio_play_time_text = (TextView)findViewById(R.id.vedio_play_time_text);
		vedio_total_time_text = (TextView)findViewById(R.id.vedio_total_time_text);
		vedio_mp4_top_layout = (RelativeLayout)findViewById(R.id.vedio_mp4_top_layout);
		vedio_SeekBar = (SeekBar)findViewById(R.id.vedio_SeekBar);
		vedio_SeekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		vedio_mp4_play_pause_btn = (Button)findViewById(R.id.vedio_mp4_play_pause_btn);
		vedio_mp4_move_next_btn = (Button)findViewById(R.id.vedio_mp4_move_next_btn);
		vedio_circulation_btn = (Button)findViewById(R.id.vedio_circulation_btn);
		vedio_select_btn = (Button)findViewById(R.id.vedio_select_btn);
		vedio_mp4_play_pause_btn.setOnClickListener(this);
		vedio_mp4_move_next_btn.setOnClickListener(this);
		vedio_mp4_surfaceView.setOnClickListener(this);
		vedio_circulation_btn.setOnClickListener(this);
		vedio_select_btn.setOnClickListener(this);
		vedio_mp4_top_view.setAlpha(0.5f);
		vedio_mp4_bottom_view.setAlpha(0.5f);
	}
	
	/**
	 * 初始化PopupWindow
	 */
	private void initPopupWindow(){
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_vedio_list, null);
		// The width is half of IntoActivity.height and the height is IntoActivity.width.
		mPopupWindow = new PopupWindow(view, IntoActivity.height/2, IntoActivity.width, false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.class_vedio_popwindow_style);
		ListView vedio_play_listview = (ListView) view.findViewById(R.id.vedio_play_listview);
		VedioPlayListAdapter adapter = new VedioPlayListAdapter(this, App.app.downMp4TitleList);
		vedio_play_listview.setAdapter(adapter);
		vedio_play_listview.setOnItemClickListener(new VedioListOnItemClickListener());
	}
	
	/**
	 * 界面设置
	 */
	private void initSet() {
		vedio_mp4_title_text.setText(vedioTitle);
		// With no stored preference, "vedioPlayType_2" is the default, so the button starts in
		// that mode.
		String vedioPlayType = SharedPreferencesUtil.getString(this, "vedioPlayType", "vedioPlayType_2");
		if("vedioPlayType_2".equals(vedioPlayType)){
			vedio_circulation_btn.setBackgroundResource(R.drawable.click_play_type_shunxu);
		}else{
			vedio_circulation_btn.setBackgroundResource(R.drawable.click_play_type_danqu);
		}
	}  
    
    private void playVideo() {  
        // Clears the ready and size flags so a new player waits for its own events.
        doCleanUp();  
        try {  
			// The wrapper gets the seek bar, progress bar, holder, path and callback. On an
			// exception it is only logged, and mMediaPlayer keeps its previous value, null on
			// first start, which the click and seek handlers check.
			mMediaPlayer = new MedioPlayer(vedio_SeekBar, vedio_progress_bar, holder, vedioUrl, new MedioPlayerCallBack());
			// Routes end of playback to onCompletion, which moves on to the next item.
			mMediaPlayer.mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {  
            Log.e(TAG, "error: " + e.getMessage(), e);  
        }  
    }  
    /**
     * 缓冲显示
     */
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {  
        Log.d(TAG, "onBufferingUpdate percent:" + percent);  
    }  
  
    /**
     * 播放完成
     */
    public void onCompletion(MediaPlayer arg0) {  
        Log.d(TAG, "onCompletion called");
        // In "vedioPlayType_2" mode the index advances and wraps; with 3 videos, position 2
        // becomes 3 and then 0. In any other mode position stays, so the same video plays again.
        String vedioPlayType = SharedPreferencesUtil.getString(this, "vedioPlayType", "vedioPlayType_2");
		if("vedioPlayType_2".equals(vedioPlayType)){
			position=position+1;
			if(position==App.app.downMp4TitleList.size()){
				position=0;
			}
		}
		
		// Leaves exactly the entry at position selected, so the popup list shows the current item.
		for(int i = 0; i < App.app.downMp4TitleList.size(); i++){
			if (i==position) {
				App.app.downMp4TitleList.get(position).setSelect(true);
			}else{
				App.app.downMp4TitleList.get(i).setSelect(false);
			}
		}
		// Plays the next item by restarting this activity with the new extras, not by reusing this
		// player.
		Intent intent = new Intent(VedioMp4PlayActivity.this,VedioMp4PlayActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("vedioTitle", App.app.downMp4TitleList.get(position).getTitle());
		startActivity(intent);
		finish();
    }  
  
    /** 
     * 视频尺寸发生变化时调用
     */ 
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {  
        Log.v(TAG, "onVideoSizeChanged called");  
        // A zero dimension is logged and ignored, so the size flag stays false and playback does
        // not start from here.
        if (width == 0 || height == 0) {  
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");  
            return;  
        }  
        mIsVideoSizeKnown = true;  
        mVideoWidth = width;  
        mVideoHeight = height;  
        // Whichever of onPrepared or this callback comes second starts playback.
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {  
            startVideoPlayback();  
        }  
    }  
  
    public void onPrepared(MediaPlayer mediaplayer) {  
        mIsVideoReadyToBePlayed = true;  
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {  
            startVideoPlayback();  
        }  
    }  
  
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {  
        Log.d(TAG, "surfaceChanged called");  
  
    }  
  
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {  
        Log.d(TAG, "surfaceDestroyed called");  
    }  
    
    public void surfaceCreated(SurfaceHolder holder) {  
        playVideo();  
    }  
  
    @Override  
    protected void onPause() {  
        super.onPause();  
        // Releasing here drops the player while in the background; a new one is built when the
        // surface is created again.
        releaseMediaPlayer();  
        doCleanUp();  
    }  
  
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        ((TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE)).listen(phoneListener,
                PhoneStateListener.LISTEN_NONE);
        releaseMediaPlayer();  
        doCleanUp();  
    }  
  
    private void releaseMediaPlayer() {  
        if (mMediaPlayer != null) {  
            // Nulling the field after release lets the click, seek and phone handlers skip a dead
            // player.
            mMediaPlayer.mediaPlayer.release();  
            mMediaPlayer = null;  
        }  
    }  
  
    private void doCleanUp() {  
        mVideoWidth = 0;  
        mVideoHeight = 0;  
        mIsVideoReadyToBePlayed = false;  
        mIsVideoSizeKnown = false;  
    }  
  
    private void startVideoPlayback() {  
        Log.v(TAG, "startVideoPlayback");  
        // Sizes the surface buffer to the video's own width and height before starting.
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        mMediaPlayer.mediaPlayer.start();  
    }

	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		// Any click counts as activity and restarts the idle countdown.
		timeMiao=0;
		switch (v.getId()) {
		case R.id.vedio_mp4_surfaceView:
			if(isShowPlayLayout){
				// Hiding also cancels the timer, and showing again calls dismissPlayerLayout to
				// build a new Timer, because a cancelled Timer cannot be rescheduled.
				play_mp4_layout.setAlpha(0);
				vedio_mp4_top_layout.setAlpha(0);
				if(mTimer!=null){
					mTimer.cancel();
					mTimerTask.cancel();
				}
			}else{
				dismissPlayerLayout();
				play_mp4_layout.setAlpha(1);
				vedio_mp4_top_layout.setAlpha(1);
			}
			isShowPlayLayout=!isShowPlayLayout;
			break;
		case R.id.vedio_mp4_play_pause_btn:
			// isPlay false means this press pauses and true means it resumes. A pause for a call
			// sets it to true, and the resume after the call back to false.
			if(mMediaPlayer == null){
				BaseUtils.toast(this, "播放失败");
				break;
			}
			if(!isPlay){
				mMediaPlayer.mediaPlayer.pause();
				vedio_mp4_play_pause_btn.setBackgroundResource(R.drawable.vedio_play_btn);
			}else{
				vedio_mp4_play_pause_btn.setBackgroundResource(R.drawable.vedio_pause_btn);
				mMediaPlayer.mediaPlayer.start();
			}
			isPlay=!isPlay;
			break;
		case R.id.vedio_mp4_move_next_btn:
			// Same advance-and-wrap rule as onCompletion, applied on demand.
			String vedioPlayType = SharedPreferencesUtil.getString(this, "vedioPlayType", "vedioPlayType_2");
			if("vedioPlayType_2".equals(vedioPlayType)){
				position=position+1;
				if(position==App.app.downMp4TitleList.size()){
					position=0;
				}
			}
			
			for(int i = 0; i < App.app.downMp4TitleList.size(); i++){
				if (i==position) {
					App.app.downMp4TitleList.get(position).setSelect(true);
				}else{
					App.app.downMp4TitleList.get(i).setSelect(false);
				}
			}
			Intent intent = new Intent(VedioMp4PlayActivity.this,VedioMp4PlayActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("vedioTitle", App.app.downMp4TitleList.get(position).getTitle());
			startActivity(intent);
			finish();
			break;
		case R.id.vedio_circulation_btn:
			// Toggles the stored mode between the two values; the change affects the next
			// completion or next-button press.
			String getVedioPlayType = SharedPreferencesUtil.getString(this, "vedioPlayType", "vedioPlayType_2");
			if("vedioPlayType_2".equals(getVedioPlayType)){
				SharedPreferencesUtil.putString(this, "vedioPlayType","vedioPlayType_1");
				Toast.makeText(this, R.string.vedio_play_type_danqu, Toast.LENGTH_LONG).show();
				vedio_circulation_btn.setBackgroundResource(R.drawable.click_play_type_danqu);
			}else{
				SharedPreferencesUtil.putString(this, "vedioPlayType","vedioPlayType_2");
				Toast.makeText(this, R.string.vedio_play_type_shunxu, Toast.LENGTH_LONG).show();
				vedio_circulation_btn.setBackgroundResource(R.drawable.click_play_type_shunxu);
			}
			break;
		case R.id.vedio_select_btn:
			// The same button both opens and closes the video list popup.
			if(mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}else{
				mPopupWindow.showAtLocation(vedio_select_btn , Gravity.NO_GRAVITY, IntoActivity.width, IntoActivity.height);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Runs on the main thread, so the Timer thread and the player callback post messages here
	 * rather than touching views themselves.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			// Cancels the timer too, so it stops ticking while the controls are hidden.
			case DISMISS_PLAYER_LAYOUT:
				timeMiao=0;
				if(mTimer!=null){
					mTimer.cancel();
					mTimerTask.cancel();
				}
				play_mp4_layout.setAlpha(0);
				vedio_mp4_top_layout.setAlpha(0);
				isShowPlayLayout=false;
				break;
				
			case REFRESH_PLAYTIME:
				// playTimeStr is written by MedioPlayerCallBack.playProgress just before it sends
				// this message.
				vedio_play_time_text.setText(playTimeStr);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Creates a new Timer that ticks every second starting now. It counts only while the controls
	 * show, and posts DISMISS_PLAYER_LAYOUT when timeMiao reaches 6, about 5 seconds after the
	 * first tick.
	 */
	public void dismissPlayerLayout(){
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if(isShowPlayLayout){
					timeMiao++;
					Log.i("Time", String.valueOf(timeMiao));
					if(timeMiao>5){
						mHandler.sendEmptyMessage(DISMISS_PLAYER_LAYOUT);
					}
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	/**
	 * SeekBar拖动事件
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener { 

		/**
		 * Target position in milliseconds, worked out while dragging and applied only when the
		 * drag ends.
		 */
		int progress; 
	
		@Override 
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { 
			if (mMediaPlayer==null) 
				return; 
			if (mMediaPlayer!=null) { 
				// Maps seek bar units to milliseconds. With a max of 120 (seconds) and a duration
				// of 120000 ms, progress 30 gives 30*120000/120 = 30000 ms. The long cast keeps
				// the product from overflowing an int.
				this.progress = (int) ((long) progress * mMediaPlayer.mediaPlayer.getDuration() 
				/ seekBar.getMax()); 
			} 
		} 
	
	
		@Override 
		public void onStartTrackingTouch(SeekBar seekBar) { 
	
		} 
	
	
		@Override 
		public void onStopTrackingTouch(SeekBar seekBar) { 
			if (mMediaPlayer==null) 
				return; 
	
			if (mMediaPlayer!=null) {
				// Seeks once per drag, at release, so the player is not asked to seek on every
				// progress change.
				mMediaPlayer.mediaPlayer.seekTo(progress); 
			} 
		} 
	
	} 
	
	/**
	 * Shared between the callback, which formats the time, and mHandler, which shows it.
	 */
	String playTimeStr,miaoStr;
	class MedioPlayerCallBack implements com.sollevo.en.zfyybd.utils.MedioPlayer.MedioPlayerCallBack{

		int playMiao = 0;
		int playFen = 0;
		String playFenStr = "00";
		String playMiaoStr = "00";
		@Override
		public void playProgress(int pos) {
			vedio_SeekBar.setProgress(pos);
			playMiao = pos;
			if(pos >= 60){
				playFen = pos/60;
				playMiao = pos - playFen*60;
			}else{
				playFen = 0;
			}
			if(playFen < 10){
				playFenStr = "0" + playFen;
			}else{
				playFenStr = String.valueOf(playFen);
			}
			if(playMiao < 10){
				playMiaoStr = "0" + playMiao;
			}else{
				playMiaoStr = String.valueOf(playMiao);
			}
			playTimeStr = playFenStr +":"+ playMiaoStr;
			mHandler.sendEmptyMessage(REFRESH_PLAYTIME);
		}

		@Override
		public void medioOnPrepared() {
			// Converts the duration from ms to whole seconds; 3725000 ms gives 3725 s, which is 62
			// minutes and 5 seconds, shown as "62:05".
			int vedioTotalTimeMiao = mMediaPlayer.mediaPlayer.getDuration()/1000;
			int fen = vedioTotalTimeMiao/60;
			int miao = vedioTotalTimeMiao - fen*60;
			String fenStr = String.valueOf(fen);
			if(fen < 10){
				fenStr = "0"+fen;
			}
			String miaoStr = String.valueOf(miao);
			if(miao < 10){
				miaoStr = "0"+miao;
			}
			String vedioTotalTime = fenStr +":"+miaoStr;
			vedio_total_time_text.setText(vedioTotalTime);
			Log.i("vedioTotalTimeMiao", "vedioTotalTimeMiao:"+vedioTotalTimeMiao+"\nfen:"+fen+"\nmiao:"+miao);
			// Setting the max in seconds is what lets playProgress pass seconds and the seek
			// listener scale back to milliseconds.
			vedio_SeekBar.setMax(vedioTotalTimeMiao);
		}
		
	}
	/**
	 * 视频列表项选择
	 */
	class VedioListOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Here position is the clicked row, not the field; a list pick ignores the play mode
			// and restarts with that row.
			for(int i = 0; i < App.app.downMp4TitleList.size(); i++){
				if (i==position) {
					App.app.downMp4TitleList.get(position).setSelect(true);
				}else{
					App.app.downMp4TitleList.get(i).setSelect(false);
				}
			}
			Intent intent = new Intent(VedioMp4PlayActivity.this,VedioMp4PlayActivity.class);
			intent.putExtra("vedioTitle", App.app.downMp4TitleList.get(position).getTitle());
			intent.putExtra("position", position);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 另外一个程序打电话的时候，暂停MP4播放器播放
	 */
	public void createPhoneListener() {
        // 获取系统电话服务
        TelephonyManager manager = (TelephonyManager) getSystemService(
                Activity.TELEPHONY_SERVICE);
        // 绑定手机状态监听
        manager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	// 手机通话状态监听
	class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// Pauses only if something is playing, and sets isPlay so the next button press
				// resumes.
				if(mMediaPlayer != null && mMediaPlayer.mediaPlayer.isPlaying()){
					mMediaPlayer.mediaPlayer.pause();
					vedio_mp4_play_pause_btn.setBackgroundResource(R.drawable.vedio_play_btn);
					isPlay = true;
					isCallPause = true;
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// Resumes only playback this listener paused, so a video the user paused stays
				// paused after the call.
				if(mMediaPlayer != null && isCallPause){
					vedio_mp4_play_pause_btn.setBackgroundResource(R.drawable.vedio_pause_btn);
					mMediaPlayer.mediaPlayer.start();
					isPlay = false;
					isCallPause = false;
				}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
	
	/**
	 * Closes the player; releasing the player happens in onPause and onDestroy.
	 */
	public void back(View view){
		finish();
	}

}
