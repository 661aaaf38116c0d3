/*
 * Drives the lesson player in Robolectric against the file-based backend and fresh storage that
 * AppTest prepares for each test. A test first calls lessons(), which writes the course, its mp3
 * and lyric files, launches the tabs and waits for the list. It then opens a player, either by
 * tapping a row or by starting ContentLrc2Activity with a lesson entity as the
 * "mVoiceCoursesFileEntity" extra. player() and prepared() poll the main looper until the lyric
 * list is filled and the dialog is closed, and then until the 65000 ms media length shows as the
 * total time.
 */
package com.sollevo.en.zfyybd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;
import com.sollevo.en.zfyybd.utils.lrc.Config;
import com.sollevo.en.zfyybd.view.ContentSettDialog;
import com.sollevo.en.zfyybd.view.RegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** The lesson player: lyrics, playback, the VIP gate and the settings dialog. */
@RunWith(RobolectricTestRunner.class)
public class LessonPlayerTest extends AppTest {

	/**
	 * Replaced on every launch(); open() taps in whatever tabs instance is stored here, so the
	 * gating test reassigns it after each relaunch.
	 */
	private MainTabActivity tabs;

	/** Opens the lessons tab on a course of the given lessons, as the app does at start. */
	private void lessons(String... titles) throws Exception {
		// The list only counts as loaded when its size equals titles.length, so no row is tapped
		// while the tab still shows an older or partial list.
		course("dlCiFIIW", 1, titles);
		tabs = launch();
		final ListView list = (ListView) tabs.findViewById(R.id.main_chapter_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == titles.length);
	}

	/** Taps lesson i in the list and opens the player it starts. */
	private ContentLrc2Activity open(int i) {
		ListView list = (ListView) tabs.findViewById(R.id.main_chapter_listview);
		// The row click starts the player; nextStarted() pops that intent so the activity can be
		// built from the exact intent the tab produced.
		shadowOf(list).performItemClick(i);
		return player(nextStarted());
	}

	private static ContentLrc2Activity player(Intent intent) {
		final ContentLrc2Activity player = start(ContentLrc2Activity.class, intent);
		final ListView lines = (ListView) player.findViewById(R.id.lrcListView);
		// dialog() is dereferenced here, so this relies on the player having shown a dialog by
		// then; both conditions must hold before any lyric assertion runs.
		waitFor(() -> lines.getAdapter().getCount() > 0 && !dialog().isShowing());
		return player;
	}

	/** Waits until the audio is prepared, which shows the total time. */
	private static void prepared(final ContentLrc2Activity player) {
		// 65000 ms from AppTest's media info is 65 s, shown as 01:05; the text appears only after
		// the player handles preparation, so this is the readiness signal.
		waitFor(() -> "01:05".equals(((TextView) player.findViewById(R.id.totalTime)).getText().toString()));
	}

	private static int lineColor(ContentLrc2Activity player, int line) {
		// row() populates the list first, otherwise the child for that line might not exist yet.
		return ((TextView) row((ListView) player.findViewById(R.id.lrcListView), line).findViewById(R.id.lrc))
				.getCurrentTextColor();
	}

	private static int background(View v) {
		// The resource the background was created from tells the play drawable apart from the
		// pause drawable.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void lyricIsDownloadedShownAndCachedEncoded() throws Exception {
		lessons("Lesson A");
		ContentLrc2Activity player = open(0);
		assertEquals("Lesson A", ((TextView) player.findViewById(R.id.content_title_text)).getText().toString());
		ListView lines = (ListView) player.findViewById(R.id.lrcListView);
		assertEquals(3, lines.getAdapter().getCount());
		assertEquals("second line", lines.getAdapter().getItem(1));
		// The cache is named after the lesson title and holds Base64 text, so decoded() must find
		// the second lyric line in it.
		File cache = sd("EN_ZFYYBD/LrcList/content/Lesson A");
		assertTrue(decoded(cache).contains("second line"));

		// After the server lyric shrinks to one line, a reopened player still shows three lines
		// and the cache is unchanged, so a cached lyric is used before the server.
		file("Lesson_A.lrc", "[00:00.00]changed on the server\n");
		player = player(new Intent(RuntimeEnvironment.getApplication(), ContentLrc2Activity.class)
				.putExtra("mVoiceCoursesFileEntity", App.app.coursesFiles.get(0)));
		assertEquals(3, ((ListView) player.findViewById(R.id.lrcListView)).getAdapter().getCount());
		assertTrue(decoded(cache).contains("second line"));
	}

	/** A lesson whose lyric URL is the given one and whose ClassFiles row holds the given lyric. */
	private Intent classFileLesson(String lrcUrl, String lyric) throws Exception {
		table("ClassFiles", "[{'objectId':'lrcA','ClassFile':{'filename':'a.lrc'}}]");
		file("a.lrc", "[00:00.00]" + lyric + "\n");
		lessons("Lesson A");
		// Only the in-memory entity is changed; the intent carries this altered copy, so the
		// backend list file still holds the original URL.
		App.app.coursesFiles.get(0).setLrcUrl(lrcUrl);
		App.app.coursesFiles.get(0).setLrcId("lrcA");
		return new Intent(RuntimeEnvironment.getApplication(), ContentLrc2Activity.class)
				.putExtra("mVoiceCoursesFileEntity", App.app.coursesFiles.get(0));
	}

	@Test
	public void withoutALyricUrlTheLyricComesFromItsClassFileOrFails() throws Exception {
		// An empty lyric URL sends the player to the ClassFiles row lrcA, whose file holds the
		// given lyric.
		Intent intent = classFileLesson("", "from the class file");
		ContentLrc2Activity player = player(intent);
		assertEquals("from the class file", ((ListView) player.findViewById(R.id.lrcListView)).getAdapter().getItem(0));

		// With the cache gone and an id the ClassFiles table lacks, loading fails: the test
		// expects the failure toast and a closed dialog.
		sd("EN_ZFYYBD/LrcList/content/Lesson A").delete();
		App.app.coursesFiles.get(0).setLrcId("unknown");
		start(ContentLrc2Activity.class, intent.putExtra("mVoiceCoursesFileEntity", App.app.coursesFiles.get(0)));
		waitFor(() -> "获取数据失败".equals(toast()));
		assertFalse(dialog().isShowing());
	}

	@Test
	public void aFailingLyricUrlFallsBackToTheClassFileOnce() throws Exception {
		// Port 1 on the local host is expected to refuse the download, so the lyric has to come
		// from the ClassFiles row instead.
		Intent intent = classFileLesson("http://127.0.0.1:1/missing.lrc", "fallback lyric");
		ContentLrc2Activity player = player(intent);
		assertEquals("fallback lyric", ((ListView) player.findViewById(R.id.lrcListView)).getAdapter().getItem(0));

		File cache = sd("EN_ZFYYBD/LrcList/content/Lesson A");
		cache.delete();
		// With both the cache and a.lrc removed, neither source works; the player must still close
		// its dialog and write no cache file.
		new File(data, "a.lrc").delete();
		start(ContentLrc2Activity.class, intent);
		waitFor(() -> !dialog().isShowing());
		assertFalse(cache.exists());
	}

	@Test
	public void playbackFollowsTheButtonTheBarTheLinesAndCalls() throws Exception {
		lessons("Lesson A");
		final ContentLrc2Activity player = open(0);
		prepared(player);
		// No local mp3 exists here, so the data source is the lesson's voice URL.
		assertEquals(DataSource.toDataSource(App.app.coursesFiles.get(0).getVoiceUrl()),
				shadowOf(player.mediaPlayer).getDataSource());
		SeekBar bar = (SeekBar) player.findViewById(R.id.seekBar);
		// A 65 s length gives a maximum of 65, so the bar counts whole seconds.
		assertEquals(65, bar.getMax());

		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 6, true);
		assertEquals(Config.LRC_SELECTED_COLOR, lineColor(player, 1));
		assertEquals(Config.LRC_DEF_COLOR, lineColor(player, 0));
		shadowOf((ListView) player.findViewById(R.id.lrcListView)).performItemClick(2);
		idle();
		assertEquals(10000, player.mediaPlayer.getCurrentPosition());
		assertEquals(10, bar.getProgress());

		View play = player.findViewById(R.id.play);
		play.performClick();
		assertTrue(player.mediaPlayer.isPlaying());
		assertEquals(R.drawable.click_lrc_pause_btn, background(play));

		TelephonyManager tm = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing pauses playback and going idle resumes it, through the call-state listener the
		// player registered.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player.mediaPlayer.isPlaying());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player.mediaPlayer.isPlaying());

		play.performClick();
		assertFalse(player.mediaPlayer.isPlaying());
		assertEquals(R.drawable.click_lrc_play_btn, background(play));

		// A second player is built, prepared and destroyed; an unchanged listener count shows that
		// it leaves no call-state listener behind.
		int listeners = callListeners();
		ActivityController<ContentLrc2Activity> closed = Robolectric.buildActivity(ContentLrc2Activity.class,
				player.getIntent()).setup();
		prepared(closed.get());
		closed.destroy();
		assertEquals(listeners, callListeners());
	}

	@Test
	public void aDownloadedLessonIsPlayedFromStorage() throws Exception {
		lessons("Lesson A");
		sd("EN_ZFYYBD/server").mkdirs();
		// A file named after the lesson title under EN_ZFYYBD/server counts as downloaded, and the
		// player takes its path instead of the URL.
		File mp3 = sd("EN_ZFYYBD/server/Lesson A.mp3");
		Files.write(mp3.toPath(), new byte[] { 1 });
		ContentLrc2Activity player = open(0);
		prepared(player);
		assertEquals(DataSource.toDataSource(mp3.getPath()), shadowOf(player.mediaPlayer).getDataSource());
	}

	@Test
	public void seventhLessonFromTheSecondStartIsGated() throws Exception {
		lessons("L1", "L2", "L3", "L4", "L5", "L6", "L7");
		// lessons() was the first start and this is the second; from now on the seventh lesson
		// (index 6) is gated.
		tabs = launch();
		ContentLrc2Activity player = open(6);
		player.findViewById(R.id.play).performClick();
		// With no user logged in, the gate shows RegisterDialog and nothing plays.
		assertTrue(dialog() instanceof RegisterDialog);
		assertFalse(player.mediaPlayer.isPlaying());

		// A vipType 0 user gets the dialog with the open-VIP button, while the vipType 1 user
		// below plays normally.
		loggedIn("amy", 0);
		tabs = launch();
		player = open(6);
		player.findViewById(R.id.play).performClick();
		assertTrue(dialog().findViewById(R.id.open_vip_btn) != null);
		assertFalse(player.mediaPlayer.isPlaying());

		loggedIn("bob", 1);
		tabs = launch();
		player = open(6);
		player.findViewById(R.id.play).performClick();
		assertTrue(player.mediaPlayer.isPlaying());
	}

	@Test
	public void settingsDialogMovesBetweenLessonsAndKeepsThePlayMode() throws Exception {
		lessons("L1", "L2");
		ContentLrc2Activity first = open(0);
		first.findViewById(R.id.sett_btn).performClick();
		ContentSettDialog settings = (ContentSettDialog) dialog();
		// With no mode stored, the manual-mode mark is shown; on the first lesson the previous
		// button only shows a toast.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.all_manual_img).getVisibility());
		settings.findViewById(R.id.previous_lesson_btn).performClick();
		assertEquals("没有上一课啦。", toast());

		first.findViewById(R.id.sett_btn).performClick();
		dialog().findViewById(R.id.all_auto_layout).performClick();
		// The auto layout stores 2 under this key; the 3 is only a default that proves a value was
		// written.
		assertEquals(2, SharedPreferencesUtil.getInt(first, "content_play_type_shareper", 3));
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.all_auto_img).getVisibility());
		assertEquals(View.INVISIBLE, dialog().findViewById(R.id.all_manual_img).getVisibility());
		dialog().findViewById(R.id.next_lesson_btn).performClick();
		Intent next = nextStarted();
		// The next-lesson button starts a player for cId 1 and finishes the current one.
		assertEquals(1, next.getIntExtra("cId", -1));
		assertTrue(first.isFinishing());

		ContentLrc2Activity second = player(next);
		prepared(second);
		// In auto mode the second player must not stay in PREPARED once its total time shows.
		assertTrue(shadowOf(second.mediaPlayer).getState() != ShadowMediaPlayer.State.PREPARED);
		second.findViewById(R.id.sett_btn).performClick();
		dialog().findViewById(R.id.next_lesson_btn).performClick();
		// On the last lesson the next button shows a toast instead of starting anything.
		assertEquals("没有下一课啦。", toast());
	}

	@Test
	public void completionReplaysGoesOnOrStopsByMode() throws Exception {
		lessons("L1", "L2");
		ContentLrc2Activity player = open(0);
		prepared(player);
		player.findViewById(R.id.play).performClick();
		shadowOf(player.mediaPlayer).invokeCompletionListener();
		// With no mode stored, completion resets the time to 00:00 and shows the play drawable.
		assertEquals("00:00", ((TextView) player.findViewById(R.id.playTime)).getText().toString());
		assertEquals(R.drawable.click_lrc_play_btn, background(player.findViewById(R.id.play)));

		SharedPreferencesUtil.putInt(player, "content_play_type_shareper", 1);
		shadowOf(player.mediaPlayer).invokeCompletionListener();
		// Mode 1 restarts the same lesson (cId 0), while mode 2 below starts the next one (cId 1).
		assertEquals(0, nextStarted().getIntExtra("cId", -1));
		SharedPreferencesUtil.putInt(player, "content_play_type_shareper", 2);
		shadowOf(player.mediaPlayer).invokeCompletionListener();
		assertEquals(1, nextStarted().getIntExtra("cId", -1));
	}
}
