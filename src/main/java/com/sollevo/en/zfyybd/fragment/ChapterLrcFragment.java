/*
 * Shows the lesson list of one course and a popup of favourite courses, loading the list from a
 * stored file or from the Bmob backend. initLRCData picks the path: redLocalFile parses the stored
 * file, and getLRCData fetches the course record and then parses the matching file or downloads a
 * new one through downFile. The parsers run on background threads, replace the shared
 * App.app.coursesFiles on the main thread through mHandler, then send a message whose handler
 * rebuilds the list adapter. The course id in lrcId is also the file name and the preferences key
 * that holds the stored file version.
 */
package com.sollevo.en.zfyybd.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.sollevo.en.zfyybd.BookMallActivity;
import com.sollevo.en.zfyybd.ContentLrc2Activity;
import com.sollevo.en.zfyybd.FanyiActivity;
import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.SettMoreActivity;
import com.sollevo.en.zfyybd.adapter.ChapterLrcAdapter;
import com.sollevo.en.zfyybd.adapter.EnFileChapter;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.entity.AppVersionUpdate;
import com.sollevo.en.zfyybd.entity.EnFileEntity;
import com.sollevo.en.zfyybd.entity.SalesEntity;
import com.sollevo.en.zfyybd.entity.VoiceCourses;
import com.sollevo.en.zfyybd.entity.VoiceCoursesFileEntity;
import com.sollevo.en.zfyybd.utils.Base64;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.utils.DownLoadFileUtils;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;
import com.sollevo.en.zfyybd.utils.TestNet;
import com.sollevo.en.zfyybd.utils.XmlPullUtils;
import com.sollevo.en.zfyybd.view.CustomProgressDialog;
import com.sollevo.en.zfyybd.view.MarqueeTextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * 页面说明： 课文列表界面
 * String lrcId 当前课文列表文件的id
 */
public class ChapterLrcFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView class_title_text;
	private Button collect_class_btn, bookstory_class_btn, learn_tools_btn,
			down_recources_btn, open_voice_vip_btn;
	private PopupWindow mPopupWindow;
	private ListView main_chapter_listview, collect_listview;
	private ChapterLrcAdapter chapterAdapter;
	private RelativeLayout sales_layout;
	private MarqueeTextView salesContent_text;
	private ImageButton sales_cancel_btn;
	/**
	 * Default course, placed at position 0 of the favourites list each time getCollectList
	 * rebuilds it.
	 */
	private EnFileEntity mainEntity;
	/**
	 * Id of the course being shown; used as the Bmob object id, the file name under
	 * EN_ZFYYBD/LrcList and the preferences key for that file's version.
	 */
	private String lrcId;
	private EnFileChapter scAdapter;
	String mainTitle;
	/**
	 * Set by getLRCData or redLocalFile before loading starts; the handler, the parse threads and
	 * the download failure callback close it.
	 */
	private CustomProgressDialog mCustomProgressDialog;
	/**
	 * Message codes for mHandler: the first follows a parse on the getLRCData or download path,
	 * the second follows a parse of the stored file.
	 */
	public final int INIT_DATA_SUCCESS = 1;
	public final int RED_LOCAL_DATA_SUCCESS = 2;
	/**
	 * Runs on the main thread. Each parse thread posts its list replacement before sending its
	 * message, and both go through this handler's queue in that order, so setDataAdapter sees the
	 * new list.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA_SUCCESS:
				setDataAdapter();
				if (mCustomProgressDialog != null
						&& mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismiss();
				}
				break;
			// After a stored file is shown, updateLrcData checks the server version; a newer file
			// is only downloaded and re-encoded, so the shown list changes on a later load.
			case RED_LOCAL_DATA_SUCCESS:
				setDataAdapter();
				if (mCustomProgressDialog != null
						&& mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismiss();
				}
				try {// 读取本地文件后检查服务器上是否有新版本
					updateLrcData();
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up here because onActivityCreated and the Bmob callbacks use them.
		View view = inflater.inflate(R.layout.chapter_lrc, null);
		class_title_text = (TextView) view.findViewById(R.id.class_title_text);
		collect_class_btn = (Button) view.findViewById(R.id.collect_class_btn);
		bookstory_class_btn = (Button) view
				.findViewById(R.id.bookstory_class_btn);
		main_chapter_listview = (ListView) view
				.findViewById(R.id.main_chapter_listview);
		sales_layout = (RelativeLayout) view.findViewById(R.id.sales_layout);
		salesContent_text = (MarqueeTextView) view
				.findViewById(R.id.salesContent_text);
		sales_cancel_btn = (ImageButton) view.findViewById(R.id.sales_cancel_btn);
		collect_class_btn.setOnClickListener(this);
		// This listener is replaced in initPopupWindow, where the button opens or closes the
		// favourites popup.
		bookstory_class_btn.setOnClickListener(this);
		main_chapter_listview.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Builds the popup and its favourites list before the default course is chosen below.
		initPopupWindow();
		mainEntity = new EnFileEntity();
		mainEntity.setEnFileId("dlCiFIIW");
		mainEntity.setEnTitle("征服英语流行口语");
		class_title_text.setText(mainTitle = mainEntity.getEnTitle());
		lrcId = mainEntity.getEnFileId();
		// Runs after lrcId is set, since the file check and the query both read it.
		initLRCData();
		getSalesContent();
		updateVer();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * A stored file is shown at once and checked for updates afterwards; without one the list has
	 * to come from the server first.
	 */
	private void initLRCData() {
		if (BaseUtils.isFileExist("EN_ZFYYBD/LrcList", lrcId)) {
			// 打开本地课文数据
			redLocalFile();
		} else {
			// 更新课文数据 当本地文件不存在时
			getLRCData();
		}
	}

	// 检查课文版本，版本不同时重新下载课文列表文件
	private void updateLrcData() {
		// With no network the stored list stays as it is and nothing is reported.
		if (!TestNet.isNetworkAvailableNoToast(getActivity())) {
			return;
		}
		// 查询对象VoiceCourses的表
		BmobQuery<VoiceCourses> bmobQuery = new BmobQuery<VoiceCourses>();
		bmobQuery.getObject(lrcId, new QueryListener<VoiceCourses>() {
			@Override
			public void done(VoiceCourses voiceCourses, BmobException e) {
				if (e == null) {
					// The version is compared only when a stored file exists. Example: no stored
					// version reads as 1, so a server version of 3 starts updateDownFile.
					if (BaseUtils.isFileExist("EN_ZFYYBD/LrcList", lrcId)) {
						// 当新版本不等于本地版本时
						if (SharedPreferencesUtil.getInt(getActivity(), lrcId,
								1) != voiceCourses.getFileVer()) {
							// 课文列表更新文件下载
							updateDownFile(voiceCourses, lrcId);
						}
					}
				}
			}
		});
	}

	// 课文数据 当本地文件不存在时
	private void getLRCData() {
		if (!TestNet.isNetworkAvailableNoToast(getActivity())) {
			return;
		}
		// The dialog is created and shown only after the network check passes, so an offline call
		// shows nothing.
		mCustomProgressDialog = CustomProgressDialog
				.createProDialog(getActivity());
		if (mCustomProgressDialog != null) {
			mCustomProgressDialog.setMessage(R.string.dialog_init_text);
			mCustomProgressDialog.show();
		}
		// 查询对象VoiceCourses的表
		BmobQuery<VoiceCourses> bmobQuery = new BmobQuery<VoiceCourses>();
		bmobQuery.getObject(lrcId, new QueryListener<VoiceCourses>() {
			@Override
			public void done(VoiceCourses voiceCourses, BmobException e) {
				// A failed query closes the dialog and leaves the current list as it is.
				if (e != null) {
					if (mCustomProgressDialog != null
							&& mCustomProgressDialog.isShowing()) {
						mCustomProgressDialog.dismiss();
					}
					return;
				}
				// Re-checks the file and its version: a matching version is parsed locally, a
				// different version or a missing file is downloaded with downFile.
				if (BaseUtils.isFileExist("EN_ZFYYBD/LrcList", lrcId)) {
					if (SharedPreferencesUtil.getInt(getActivity(), lrcId, 1) != voiceCourses
							.getFileVer()) {// 当版本号不等于本地版本号时下载文件
						downFile(voiceCourses, lrcId);
					} else {
						/*
						 * 开启线程：解码并解析xml文件
						 */
						new Thread() {
							// Same parsing steps as redLocalFile, but ends with INIT_DATA_SUCCESS,
							// so no further update check follows.
							public void run() {
								java.io.File listFile;
								try {
									listFile = new java.io.File(BaseUtils.sdRoot
											+ "/" + "EN_ZFYYBD/LrcList" + "/"
											+ lrcId);
									// Base64.decode is applied to the file before it is opened,
									// and Base64.encode after parsing finishes.
									Base64.decode(listFile);
									InputStream mInputStream = new FileInputStream(
											listFile);
									final List<VoiceCoursesFileEntity> mVoiceCoursesFileList = XmlPullUtils
											.voiceCourseFileXmlPull(
													mInputStream,
													getActivity());
									mInputStream.close();
									// The shared list is replaced only when parsing yields
									// entries, on the main thread where the shown adapter reads
									// it. A null or empty result leaves the previous courses in
									// place.
									mHandler.post(new Runnable() {
										public void run() {
											if (mVoiceCoursesFileList != null
													&& mVoiceCoursesFileList.size() > 0) {
												App.app.coursesFiles.clear();
												App.app.coursesFiles
														.addAll(mVoiceCoursesFileList);
											}
										}
									});
									// Encoding happens after the stream is closed, so the file is
									// not changed while the parser reads it.
									Base64.encode(listFile);
									// Sent after the post above, so the handler rebuilds the
									// adapter only once the shared list has been replaced.
									mHandler.sendEmptyMessage(INIT_DATA_SUCCESS);
								} catch (Exception e) {
									e.printStackTrace();
									mCustomProgressDialog.dismiss();
								}
							}
						}.start();
					}
				} else {// 当本地不存在该文件时
					downFile(voiceCourses, lrcId);
				}
			}
		});
	}

	// 读取本地课文列表文件
	private void redLocalFile() {
		/*
		 * 开启线程：解码并解析xml文件
		 */
		if (BaseUtils.isFileExist("EN_ZFYYBD/LrcList", lrcId)) {
			// A separate dialog from getLRCData's; it shows no message text.
			mCustomProgressDialog = CustomProgressDialog
					.createProDialog(getActivity());
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.show();
			}
			// File reading and XML parsing happen off the main thread; only the list swap and the
			// adapter rebuild go back through mHandler.
			new Thread() {
				public void run() {
					java.io.File listFile;
					try {
						listFile = new java.io.File(BaseUtils.sdRoot + "/"
								+ "EN_ZFYYBD/LrcList" + "/" + lrcId);
						// Decoded before opening and encoded again at the end, as in getLRCData's
						// thread.
						Base64.decode(listFile);
						InputStream mInputStream = new FileInputStream(listFile);
						final List<VoiceCoursesFileEntity> mVoiceCoursesFileList = XmlPullUtils
								.voiceCourseFileXmlPull(mInputStream,
										getActivity());
						mInputStream.close();
						// Replaced on the main thread, where the shown adapter reads it.
						mHandler.post(new Runnable() {
							public void run() {
								if (mVoiceCoursesFileList != null
										&& mVoiceCoursesFileList.size() > 0) {
									App.app.coursesFiles.clear();
									App.app.coursesFiles.addAll(mVoiceCoursesFileList);
								}
							}
						});
						Base64.encode(listFile);
						// Triggers updateLrcData after the adapter is rebuilt, so the server
						// version check follows every load from the stored file.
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
	 * Downloads the course list when none is stored or its version differs, then parses it,
	 * encodes it and records the server version under the file name.
	 */
	private void downFile(final VoiceCourses voiceCourses, final String fileName) {
		DownLoadFileUtils downUtils = new DownLoadFileUtils(
				new DownLoadFileUtils.DownCallBack() {

					@Override
					public void downProgress(int progress) {

					}

					@Override
					public void downComplete() {
						// Parsing starts only if the file is present after the download reports
						// completion.
						if (BaseUtils.isFileExist("EN_ZFYYBD/LrcList", fileName)) {
							/*
							 * 开启线程：解析xml文件后编码保存
							 */
							new Thread() {
								public void run() {
									java.io.File listFile = new java.io.File(
											BaseUtils.sdRoot + "/"
													+ "EN_ZFYYBD/LrcList" + "/"
													+ fileName);
									try {
										InputStream mInputStream = new FileInputStream(
												listFile);
										// The downloaded file is read without a decode step; it is
										// encoded only after parsing.
										final List<VoiceCoursesFileEntity> mVoiceCoursesFileList = XmlPullUtils
												.voiceCourseFileXmlPull(
														mInputStream,
														getActivity());
										mInputStream.close();
										// Replaced on the main thread, where the shown adapter reads it.
										mHandler.post(new Runnable() {
											public void run() {
												if (mVoiceCoursesFileList != null
														&& mVoiceCoursesFileList.size() > 0) {
													App.app.coursesFiles.clear();
													App.app.coursesFiles
															.addAll(mVoiceCoursesFileList);
												}
											}
										});
										Base64.encode(listFile);
										// The version is stored only after parsing and encoding
										// succeed, so a failed parse leaves the old version and
										// the next load compares again.
										SharedPreferencesUtil.putInt(App.app, fileName, voiceCourses.getFileVer());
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
						// A failed download only closes the progress dialog; the list shown before
						// stays.
						mCustomProgressDialog.dismiss();
					}
				});
		// Saved under EN_ZFYYBD/LrcList with the course id as file name, the location every other
		// method reads.
		downUtils.downFile(voiceCourses.getVoiceCourseFile().getFileUrl(),
				"EN_ZFYYBD/LrcList", fileName);
	}

	// 下载
	private void updateDownFile(final VoiceCourses voiceCourses,
			final String fileName) {
		// Background update after a stored list is already shown: it replaces and re-encodes the
		// file and stores the new version, but neither parses it nor touches coursesFiles.
		DownLoadFileUtils downUtils = new DownLoadFileUtils(
				new DownLoadFileUtils.DownCallBack() {

					@Override
					public void downProgress(int progress) {

					}

					@Override
					public void downComplete() {
						if (BaseUtils.isFileExist("EN_ZFYYBD/LrcList", fileName)) {
							new Thread() {
								public void run() {
									java.io.File listFile = new java.io.File(
											BaseUtils.sdRoot + "/"
													+ "EN_ZFYYBD/LrcList" + "/"
													+ fileName);
									try {
										// Only encoding is done here; the new list is read at the
										// next redLocalFile.
										Base64.encode(listFile);
										SharedPreferencesUtil.putInt(App.app, fileName, voiceCourses.getFileVer());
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
		downUtils.downFile(voiceCourses.getVoiceCourseFile().getFileUrl(),
				"EN_ZFYYBD/LrcList", fileName);
	}

	/**
	 * Builds the favourites popup once; its list adapter wraps App.app.scVoiceList, which
	 * getCollectList refills in place.
	 */
	private void initPopupWindow() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.popwindow_collect, null);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the popup or the back key dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.class_popwindow_style);
		learn_tools_btn = (Button) view.findViewById(R.id.learn_tools_btn);
		down_recources_btn = (Button) view
				.findViewById(R.id.down_recources_btn);
		open_voice_vip_btn = (Button) view
				.findViewById(R.id.open_voice_vip_btn);
		learn_tools_btn.setOnClickListener(this);
		down_recources_btn.setOnClickListener(this);
		open_voice_vip_btn.setOnClickListener(this);
		collect_listview = (ListView) view.findViewById(R.id.collect_listview);
		collect_listview.setOnItemClickListener(new CollectOnItemClickListener());
		collect_listview
				.setOnItemLongClickListener(new CollectLongClickListener());
		// The adapter holds the shared list itself, so getCollectList only needs
		// notifyDataSetChanged after refilling it.
		scAdapter = new EnFileChapter(getActivity(), App.app.scVoiceList);
		collect_listview.setAdapter(scAdapter);
		getCollectList();

		// Toggles the popup; on each opening the favourites are re-read from preferences so
		// changes made elsewhere show up.
		collect_class_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				} else {
					// The open button is shown only to a logged-in user whose vipType is 0; it is
					// hidden when no user is logged in or for any other type.
					if ((App.app.user != null)
							&& (App.app.user.getVipType() == 0)) {
						// 普通用户
						open_voice_vip_btn.setVisibility(View.VISIBLE);
					} else {
						open_voice_vip_btn.setVisibility(View.GONE);
					}
					mPopupWindow.showAsDropDown(collect_class_btn);
					getCollectList();
				}
			}
		});

		// 下载资源
		down_recources_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the web page in FanyiActivity, passing the address and the screen title as
				// extras.
				Intent intent = new Intent(getActivity(), FanyiActivity.class);
				intent.putExtra("fanyiUrl", "http://3g.en8848.com.cn/");
				intent.putExtra("FanyiTitle", "学霸原版英语");
				startActivity(intent);
			}
		});
	}

	// 获取收藏列表
	private void getCollectList() {
		// Rebuilt from scratch each time, so the shared list matches the stored favourites plus
		// the main course.
		App.app.scVoiceList.clear();
		ArrayList<String> voiceStrs = SharedPreferencesUtil.getArrayList(
				getActivity(), "sharePer_shoucang_voice");
		if ((voiceStrs != null) && (voiceStrs.size() > 0)) {
			for (String voiceStr : voiceStrs) {
				// Each stored entry is "id:title"; the limit of 2 splits only at the first colon,
				// so "abc:Unit 1: Hi" gives id "abc" and title "Unit 1: Hi".
				String[] strs = voiceStr.split(":", 2);
				EnFileEntity entity = new EnFileEntity();
				entity.setEnFileId(strs[0]);
				entity.setEnTitle(strs[1]);
				App.app.scVoiceList.add(entity);
			}
		}
		// The main course goes in front, which is why the long-click handler refuses position 0.
		App.app.scVoiceList.add(0, mainEntity);
		scAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the bookstore, open and tools buttons reach this method; the favourites and
		// download buttons got their own listeners in initPopupWindow.
		switch (v.getId()) {
		case R.id.bookstory_class_btn:// 进入书城
			Intent intent = new Intent(getActivity(), BookMallActivity.class);
			intent.putExtra("fromType", 0);
			intent.putExtra("fileID", "HLF6H55C");
			intent.putExtra("fileTitle", "书城");
			startActivity(intent);
			break;
		case R.id.open_voice_vip_btn:// 开通
			BaseUtils.openClassDialog(getActivity(), null);
			break;
		case R.id.learn_tools_btn:// 学习工具
			startActivity(new Intent(getActivity(), SettMoreActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes App.app.coursesFiles directly, since the adapter shows that
		// list in the same order.
		Intent intent = new Intent(getActivity(), ContentLrc2Activity.class);
		intent.putExtra("mVoiceCoursesFileEntity",
				App.app.coursesFiles.get(position));
		// The position is passed on as cId along with the chosen lesson.
		intent.putExtra("cId", position);
		startActivity(intent);
	}

	// 取消收藏
	class CollectLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 is the main course added by getCollectList and is not stored in
			// preferences, so it cannot be removed.
			if (position != 0) {// 不是主课文才可以取消收藏
				EnFileEntity entity = App.app.scVoiceList.get(position);
				// Rebuilds the "id:title" form that getCollectList split, so it matches the stored
				// string exactly.
				String voiceKey = entity.getEnFileId() + ":"
						+ entity.getEnTitle();
				ArrayList<String> voiceStrs = SharedPreferencesUtil
						.getArrayList(getActivity(), "sharePer_shoucang_voice");
				if (voiceStrs.contains(voiceKey)) {
					voiceStrs.remove(voiceKey);
					SharedPreferencesUtil.putArrayList(getActivity(),
							"sharePer_shoucang_voice", voiceStrs);
					Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_LONG)
							.show();
					// Removes the row at the same position from the shared list so the popup
					// updates without re-reading preferences.
					App.app.scVoiceList.remove(position);
					scAdapter.notifyDataSetChanged();
				}
			}
			return true;
		}
	}

	// 切换到所选的收藏课文
	class CollectOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if ((mPopupWindow != null) && (mPopupWindow.isShowing())) {
				mPopupWindow.dismiss();
			}
			// Switches the shown course; the title is applied only when setDataAdapter runs after
			// the new list has loaded.
			mainTitle = App.app.scVoiceList.get(position).getEnTitle();
			lrcId = App.app.scVoiceList.get(position).getEnFileId();
			initLRCData();
		}
	}

	/**
	 * Called from mHandler after each load; sets the download flag of each lesson, then attaches a
	 * new adapter over the shared course list.
	 */
	public void setDataAdapter() {
		AnimationSet set = new AnimationSet(false);
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(100);
		set.addAnimation(animation);
		// A delay of 1 starts each row's 100 ms fade one full duration after the previous row's,
		// so rows appear one after another.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 1);
		main_chapter_listview.setLayoutAnimation(controller);
		// A lesson counts as downloaded when "<title>.mp3" exists under EN_ZFYYBD/server.
		for (int i = 0; i < App.app.coursesFiles.size(); i++) {
			if (BaseUtils.isFileExist("EN_ZFYYBD/server",
					App.app.coursesFiles.get(i).getTitle() + ".mp3")) {
				App.app.coursesFiles.get(i).setvIsAlreadyDown(true);
			} else {
				App.app.coursesFiles.get(i).setvIsAlreadyDown(false);
			}
		}
		// Shows the title of the course chosen last, set in onActivityCreated or by a favourite
		// tap.
		class_title_text.setText(mainTitle);
		chapterAdapter = new ChapterLrcAdapter(getActivity(),
				App.app.coursesFiles, main_chapter_listview);
		main_chapter_listview.setAdapter(chapterAdapter);
	}

	// 获取广告内容
	public void getSalesContent() {
		// Fetches one promotion record; any query error hides the banner.
		BmobQuery<SalesEntity> query = new BmobQuery<SalesEntity>();
		String objectId = "cIKnYYYb";
		query.getObject(objectId, new QueryListener<SalesEntity>() {
			@Override
			public void done(SalesEntity sales, BmobException e) {
				if (e != null) {
					sales_layout.setVisibility(View.GONE);
					return;
				}

				if ((sales != null) && !"".equals(sales)) {
					// The banner is shown only when the record is open and a user is logged in;
					// any other case hides it.
					if (sales.isOpen() && (App.app.user != null)) {
						sales_layout.setVisibility(View.VISIBLE);
						salesContent_text.setText(sales.getSalesContent());
					} else {
						sales_layout.setVisibility(View.GONE);
					}
				} else {
					sales_layout.setVisibility(View.GONE);
				}
			}
		});
		// Closing the banner hides it only for this view; the next getSalesContent call may show
		// it again.
		sales_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sales_layout.setVisibility(View.GONE);
			}
		});
	}

	// 获取新版本信息
	public void updateVer() {
		// 查询APP版本表
		BmobQuery<AppVersionUpdate> bmobQuery = new BmobQuery<AppVersionUpdate>();
		String objectId = "fY8WAAAs";
		bmobQuery.getObject(objectId, new QueryListener<AppVersionUpdate>() {
			@Override
			public void done(AppVersionUpdate appVersion, BmobException e) {
				// The callback can arrive after the fragment is detached; returning here avoids
				// using a null activity.
				if (getActivity() == null) {
					return;
				}

				// The update dialog appears only when the query succeeds and the installed version
				// code is lower than the server's.
				if (e == null) {
					// 当前版本比服务器版本低时
					if (BaseUtils.getVersionCode(getActivity()) < appVersion
							.getAppVerCode()) {
						BaseUtils.showAppNewVer(getActivity(), appVersion);
					}
				}

			}
		});
	}
}
