/*
 * Most tests first write two courses, two classes and three episodes with table(), then drive the
 * video tab, the course detail, the downloaded-video list and the two players by clicks. The
 * intent each click starts is read with nextStarted() and built with start(), so each step depends
 * on the intent the step before produced. Lists shared between screens are read from App.app, such
 * as downMp4TitleList, whose order decides which row a test clicks.
 */
package com.sollevo.en.zfyybd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.entity.VChapterEntity;
import com.sollevo.en.zfyybd.utils.MedioPlayer;
import com.sollevo.en.zfyybd.view.RegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The video tab, course details, downloaded videos and the two video players. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppTest {

	/**
	 * Courses are given as c2 then c1, so a list starting with Speaking shows sorting by vOrder;
	 * c1's episodes likewise come with order 2 first. Class k2 has no course and serves as the
	 * empty case for the category filter. The launcher icon is copied as both thumbnails, so they
	 * are real PNG data.
	 */
	private void courses() throws Exception {
		table("VChapterEntity", "[{'objectId':'c2','vOrder':2,'vClass':'k1','vChapterTitle':'Grammar','vChapterDec':'ten lessons',"
				+ "'vType':'语法','vChapterNum':2,'vPlayNum':7,'vChapterpic':{'filename':'c2.png'}},"
				+ "{'objectId':'c1','vOrder':1,'vClass':'k1','vChapterTitle':'Speaking','vChapterDec':'daily talk',"
				+ "'vType':'口语','vChapterNum':3,'vPlayNum':5,'vChapterpic':{'filename':'c1.png'}}]");
		table("VClass", "[{'objectId':'k1','vClass':'Basics'},{'objectId':'k2','vClass':'Exams'}]");
		table("VLChapterEntity", "[{'objectId':'e2','vChapterEntityId':'c1','order':2,'vlChapterTile':'Two','vlUrl':'http://v.example/2'},"
				+ "{'objectId':'e1','vChapterEntityId':'c1','order':1,'vlChapterTile':'One','vlUrl':'http://v.example/1'},"
				+ "{'objectId':'e3','vChapterEntityId':'c2','order':1,'vlChapterTile':'Other','vlUrl':'http://v.example/3'}]");
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath());
		Files.write(new File(data, "c1.png").toPath(), png);
		Files.write(new File(data, "c2.png").toPath(), png);
	}

	/**
	 * Switches to the video tab and waits until the list has exactly count rows.
	 */
	private static ListView courseList(MainTabActivity tabs, final int count) {
		tabs.findViewById(R.id.main_tab_vedio_btn).performClick();
		final ListView list = (ListView) tabs.findViewById(R.id.main_vchapter_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void courseListLoadsInOrderWithThumbnailsAndFiltersByCategory() throws Exception {
		courses();
		MainTabActivity tabs = launch();
		ListView list = courseList(tabs, 2);
		// Speaking, with vOrder 1, is row 0 and shows vChapterNum 3; Grammar is row 1 with
		// vPlayNum 7.
		assertEquals("Speaking", ((TextView) row(list, 0).findViewById(R.id.vchapter_title_text)).getText().toString());
		assertEquals("集数:3", ((TextView) row(list, 0).findViewById(R.id.vchapter_num_text)).getText().toString());
		assertEquals("播放:7", ((TextView) row(list, 1).findViewById(R.id.vchapter_playNum_text)).getText().toString());
		// Each thumbnail is saved under EN_ZFYYBD/img by its file name.
		waitFor(() -> sd("EN_ZFYYBD/img/c1.png").length() > 0 && sd("EN_ZFYYBD/img/c2.png").length() > 0);

		tabs.findViewById(R.id.other_vedio_btn).performClick();
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		// All courses count 2 and collected courses 0; per class, Basics has both k1 courses and
		// Exams none.
		assertEquals("所有课程(2)", ((TextView) popup.getContentView().findViewById(R.id.btn_all)).getText().toString());
		assertEquals("我的收藏(0)", ((TextView) popup.getContentView().findViewById(R.id.btn_shoucang)).getText().toString());
		final GridView grid = (GridView) popup.getContentView().findViewById(R.id.gridview_vclass);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals("Basics(2)", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
		assertEquals("Exams(0)", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());

		// The empty class shows a toast and clears the list; Basics sets the header title and
		// brings both courses back.
		shadowOf(grid).performItemClick(1);
		assertEquals("该分类课程正在玩命添加中...", toast());
		assertNull(row(list, 0));
		shadowOf(grid).performItemClick(0);
		TextView title = (TextView) ((android.view.View) list.getParent()).findViewById(R.id.class_title_text);
		assertEquals("Basics", title.getText().toString());
		assertEquals(2, list.getAdapter().getCount());

		// Nothing is collected yet, so that filter is empty; the all button restores the sorted
		// list.
		popup.getContentView().findViewById(R.id.btn_shoucang).performClick();
		assertEquals(0, list.getAdapter().getCount());
		popup.getContentView().findViewById(R.id.btn_all).performClick();
		assertEquals("Speaking", ((TextView) row(list, 0).findViewById(R.id.vchapter_title_text)).getText().toString());

		// Refresh clears the list before reloading it, and the downloads button opens
		// DownAlreadyListActivity.
		tabs.findViewById(R.id.refresh_btn).performClick();
		assertNull(row(list, 0));
		courseList(tabs, 2);
		tabs.findViewById(R.id.down_recources_btn).performClick();
		assertEquals(DownAlreadyListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void openVideoVipButtonShowsForAMemberBelowVideoVip() throws Exception {
		courses();
		// A level 1 member sees the open-video-VIP button, which opens the dialog holding
		// open_vv_vip_btn.
		loggedIn("amy", 1);
		MainTabActivity tabs = launch();
		courseList(tabs, 2);
		tabs.findViewById(R.id.other_vedio_btn).performClick();
		TextView open = (TextView) popup().getContentView().findViewById(R.id.open_vedio_vip_btn);
		assertTrue(open.isShown());
		open.performClick();
		assertTrue(dialog().findViewById(R.id.open_vv_vip_btn) != null);
		assertEquals("尊享特权", ((TextView) dialog().findViewById(R.id.dear_username_text)).getText().toString());
	}

	/**
	 * Opens the course at the given row, builds the detail from the intent the click started and
	 * waits for its episode adapter.
	 */
	private VLChapterActivity detail(MainTabActivity tabs, int row) {
		ListView list = courseList(tabs, 2);
		shadowOf(list).performItemClick(row);
		final VLChapterActivity detail = start(VLChapterActivity.class, nextStarted());
		final ListView episodes = (ListView) detail.findViewById(R.id.vlchapter_listview);
		waitFor(() -> episodes.getAdapter() != null);
		return detail;
	}

	@Test
	public void courseDetailListsEpisodesAndCollectsTheCourse() throws Exception {
		courses();
		MainTabActivity tabs = launch();
		VLChapterActivity detail = detail(tabs, 0);
		assertEquals("Speaking", ((TextView) detail.findViewById(R.id.vchapter_title_text)).getText().toString());
		ListView episodes = (ListView) detail.findViewById(R.id.vlchapter_listview);
		assertEquals(2, episodes.getAdapter().getCount());
		// Episodes are sorted by their order field and numbered from 1 with a trailing dot, so row
		// 0 is One.
		assertEquals("1.", ((TextView) row(episodes, 0).findViewById(R.id.vlchapter_num)).getText().toString());
		assertEquals("One", ((TextView) row(episodes, 0).findViewById(R.id.vlchapter_title_text)).getText().toString());

		// Collecting updates the label and the main tab's collected filter at once, giving a count
		// of 1 and one row; a second click undoes both.
		TextView collect = (TextView) detail.findViewById(R.id.btn_shoucang);
		collect.performClick();
		idle();
		assertEquals("已收藏", collect.getText().toString());
		tabs.findViewById(R.id.other_vedio_btn).performClick();
		assertEquals("我的收藏(1)", ((TextView) popup().getContentView().findViewById(R.id.btn_shoucang)).getText().toString());
		popup().getContentView().findViewById(R.id.btn_shoucang).performClick();
		assertEquals(1, ((ListView) tabs.findViewById(R.id.main_vchapter_listview)).getAdapter().getCount());
		collect.performClick();
		idle();
		assertEquals("收藏", collect.getText().toString());
		assertEquals(0, ((ListView) tabs.findViewById(R.id.main_vchapter_listview)).getAdapter().getCount());

		detail.findViewById(R.id.down_dec_btn).performClick();
		assertEquals(DownStudyActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Started without extras, the detail screen shows a query-failure toast and finishes.
		VLChapterActivity none = start(VLChapterActivity.class, new Intent(tabs, VLChapterActivity.class));
		assertEquals("查询数据失败", toast());
		assertTrue(none.isFinishing());
	}

	/**
	 * Reads a course's vPlayNum through a query. idle() runs pending work so the callback can
	 * store the value, and -1 remains if it never ran.
	 */
	private static int playNum(String id) {
		final AtomicInteger n = new AtomicInteger(-1);
		new BmobQuery<VChapterEntity>().getObject(id, new QueryListener<VChapterEntity>() {
			@Override
			public void done(VChapterEntity object, BmobException e) {
				n.set(object.getvPlayNum());
			}
		});
		idle();
		return n.get();
	}

	@Test
	public void fiveFreeViewsThenAccountOrVideoVip() throws Exception {
		courses();
		MainTabActivity tabs = launch();
		VLChapterActivity detail = detail(tabs, 1);
		ListView episodes = (ListView) detail.findViewById(R.id.vlchapter_listview);
		// As a guest, each of five views of Grammar's only episode starts ACTION_VIEW on its URL
		// and adds one play, so 7 + 5 = 12. The sixth view starts nothing and shows
		// RegisterDialog.
		for (int i = 0; i < 5; i++) {
			shadowOf(episodes).performItemClick(0);
			idle();
			Intent view = nextStarted();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://v.example/3", view.getDataString());
		}
		assertEquals(12, playNum("c2"));
		shadowOf(episodes).performItemClick(0);
		assertNull(nextStarted());
		assertTrue(dialog() instanceof RegisterDialog);

		// After logging in, a level 3 member still plays, while a level 1 member gets the video
		// VIP dialog.
		loggedIn("amy", 3);
		tabs = launch();
		detail = detail(tabs, 1);
		shadowOf((ListView) detail.findViewById(R.id.vlchapter_listview)).performItemClick(0);
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

		loggedIn("bob", 1);
		tabs = launch();
		detail = detail(tabs, 1);
		shadowOf((ListView) detail.findViewById(R.id.vlchapter_listview)).performItemClick(0);
		assertNull(nextStarted());
		assertTrue(dialog().findViewById(R.id.open_vv_vip_btn) != null);
	}

	@Test
	public void theFreeCourseStaysFree() throws Exception {
		courses();
		// Renaming c1 to that id in both JSON files is done with the quotes included, so c1.png is
		// untouched. With it, seven views of the course's second episode all play, past the
		// five-view guest limit.
		file("VChapterEntity.json", new String(Files.readAllBytes(new File(data, "VChapterEntity.json").toPath()))
				.replace("\"c1\"", "\"AkwUcccm\""));
		file("VLChapterEntity.json", new String(Files.readAllBytes(new File(data, "VLChapterEntity.json").toPath()))
				.replace("\"c1\"", "\"AkwUcccm\""));
		MainTabActivity tabs = launch();
		VLChapterActivity detail = detail(tabs, 0);
		for (int i = 0; i < 7; i++) {
			shadowOf((ListView) detail.findViewById(R.id.vlchapter_listview)).performItemClick(1);
			assertEquals("http://v.example/2", nextStarted().getDataString());
		}
	}

	/**
	 * Writes a two-byte file in the folder the downloads screen lists.
	 */
	private File video(String name) throws Exception {
		File dir = sd("QQBrowser/视频");
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), new byte[] { 1, 2 });
		return f;
	}

	private static VedioMp4PlayActivity mp4(Intent intent) {
		VedioMp4PlayActivity player = start(VedioMp4PlayActivity.class, intent);
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.vedio_mp4_surfaceView);
		SurfaceHolder holder = surface.getHolder();
		// Each callback registered on the shadow's holder gets surfaceCreated by hand before the
		// looper is idled.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		idle();
		return player;
	}

	@Test
	public void downloadedVideosAreListedAndPlayedInTurn() throws Exception {
		// Only .mp4 names count, in either case, so notes.txt is left out. Since the listing order
		// is not fixed, b is found from downMp4TitleList.
		video("a.mp4");
		video("b.MP4");
		video("notes.txt");
		DownAlreadyListActivity downloads = start(DownAlreadyListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DownAlreadyListActivity.class));
		ListView list = (ListView) downloads.findViewById(R.id.down_already_listview);
		assertEquals(2, list.getAdapter().getCount());
		int b = App.app.downMp4TitleList.get(0).getTitle().equals("b.MP4") ? 0 : 1;
		shadowOf(list).performItemClick(b);
		Intent intent = nextStarted();
		assertEquals("b.MP4", intent.getStringExtra("vedioTitle"));
		assertTrue(App.app.downMp4TitleList.get(b).isSelect());

		VedioMp4PlayActivity player = mp4(intent);
		assertEquals("b.MP4", ((TextView) player.findViewById(R.id.vedio_mp4_title_text)).getText().toString());
		// Total time is shown as mm:ss, so 01:05 is a 65-second video.
		assertEquals("01:05", ((TextView) player.findViewById(R.id.vedio_total_time_text)).getText().toString());

		// Play and pause share one button: the first click pauses and shows the play image, and
		// the second resumes.
		player.findViewById(R.id.vedio_mp4_play_pause_btn).performClick();
		assertEquals(R.drawable.vedio_play_btn,
				shadowOf(player.findViewById(R.id.vedio_mp4_play_pause_btn).getBackground()).getCreatedFromResId());
		player.findViewById(R.id.vedio_mp4_play_pause_btn).performClick();
		assertEquals(R.drawable.vedio_pause_btn,
				shadowOf(player.findViewById(R.id.vedio_mp4_play_pause_btn).getBackground()).getCreatedFromResId());

		// In the default order, next asks for (b + 1) % 2 and finishes this player; with b = 1
		// that wraps to 0.
		player.findViewById(R.id.vedio_mp4_move_next_btn).performClick();
		Intent next = nextStarted();
		assertEquals((b + 1) % 2, next.getIntExtra("position", -1));
		assertTrue(player.isFinishing());
		player = mp4(next);
		// In single-loop mode, next asks for this same position again.
		player.findViewById(R.id.vedio_circulation_btn).performClick();
		assertEquals("单个循环播放", toast());
		player.findViewById(R.id.vedio_mp4_move_next_btn).performClick();
		assertEquals((b + 1) % 2, nextStarted().getIntExtra("position", -1));
		player.findViewById(R.id.vedio_circulation_btn).performClick();
		assertEquals("顺序播放", toast());

		// Picking row 1 - b in the select popup asks for that video.
		player.findViewById(R.id.vedio_select_btn).performClick();
		ListView others = (ListView) popup().getContentView().findViewById(R.id.vedio_play_listview);
		shadowOf(others).performItemClick(1 - b);
		assertEquals(1 - b, nextStarted().getIntExtra("position", -1));
	}

	private static Intent mp4Intent(String title) {
		return new Intent(RuntimeEnvironment.getApplication(), VedioMp4PlayActivity.class)
				.putExtra("vedioTitle", title).putExtra("position", 0);
	}

	@Test
	public void mp4ControlsHideWhenIdleComeBackOnATapAndSeekALongVideo() throws Exception {
		video("a.mp4");
		// A 30-minute length shows as 30:00, and the seek expects progress in seconds: 1500 gives
		// 1500000 ms, within 1000.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30 * 60000, 0));
		start(DownAlreadyListActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownAlreadyListActivity.class));
		VedioMp4PlayActivity player = mp4(mp4Intent("a.mp4"));
		final android.view.View controls = player.findViewById(R.id.play_mp4_layout);
		// The controls start opaque, fade to alpha 0 when left alone, and return on a tap on the
		// surface.
		assertEquals(1f, controls.getAlpha(), 0f);
		waitFor(() -> controls.getAlpha() == 0f);
		player.findViewById(R.id.vedio_mp4_surfaceView).performClick();
		assertEquals(1f, controls.getAlpha(), 0f);

		assertEquals("30:00", ((TextView) player.findViewById(R.id.vedio_total_time_text)).getText().toString());
		SeekBar bar = (SeekBar) player.findViewById(R.id.vedio_SeekBar);
		bar.setProgress(1500);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle();
		// mMediaPlayer is private, so reflection reads it to check the position.
		MedioPlayer media = ReflectionHelpers.getField(player, "mMediaPlayer");
		assertEquals(1500000, media.mediaPlayer.getCurrentPosition(), 1000);
	}

	@Test
	public void mp4PlayerLetsGoOfCallsAndSaysWhenItCannotPlay() throws Exception {
		File missing = video("gone.mp4");
		// Setting this path as the data source throws, so pressing play shows a failure toast.
		ShadowMediaPlayer.addException(DataSource.toDataSource(missing.getPath()), new IOException("unreadable"));
		start(DownAlreadyListActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownAlreadyListActivity.class));
		VedioMp4PlayActivity player = mp4(mp4Intent("gone.mp4"));
		player.findViewById(R.id.vedio_mp4_play_pause_btn).performClick();
		assertEquals("播放失败", toast());

		// A player built and destroyed must leave the callListeners() count unchanged.
		int listeners = callListeners();
		Robolectric.buildActivity(VedioMp4PlayActivity.class, mp4Intent("gone.mp4")).setup().destroy();
		assertEquals(listeners, callListeners());
	}

	@Test
	public void webVideoPageLoadsTheFrameAndBackWalksItsHistory() {
		ActivityController<VedioPlayActivity> controller = Robolectric.buildActivity(VedioPlayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VedioPlayActivity.class).putExtra("vedioUrl", "http://v.example/1"))
				.setup();
		VedioPlayActivity page = controller.get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The page loads HTML with a base URL, and the HTML's src attribute is the vedioUrl extra.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("src=\"http://v.example/1\""));
		// With history to go back to, back is handled in the WebView and the activity stays open.
		shadowOf(web).pushEntryToHistory("http://v.example/1");
		shadowOf(web).pushEntryToHistory("http://v.example/2");
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());

		// Pause, resume and destroy of the activity are passed on to the WebView.
		controller.pause();
		assertTrue(shadowOf(web).wasOnPauseCalled());
		controller.resume();
		assertTrue(shadowOf(web).wasOnResumeCalled());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(web).wasDestroyCalled());
	}
}
