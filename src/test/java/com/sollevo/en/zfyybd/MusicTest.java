/*
 * Feeds song rows and files to the music tab, drives it by clicks and checks labels, toasts,
 * dialogs and the service intents the clicks start. The song list and position live in static
 * fields of MusicFmFragment and the player in a static field of MusicPlayService, so tests read
 * and sometimes set them directly. Nothing delivers started intents here: each is taken off the
 * started-service queue in click order and handed either to a service the test builds or to a
 * running one through onStartCommand.
 */
package com.sollevo.en.zfyybd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.dbo.dao.T_DownMusicsDao;
import com.sollevo.en.zfyybd.entity.SongEntity;
import com.sollevo.en.zfyybd.fragment.MusicFmFragment;
import com.sollevo.en.zfyybd.service.DownloadServices;
import com.sollevo.en.zfyybd.service.MusicPlayService;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;
import com.sollevo.en.zfyybd.view.RegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The music tab, its player service and its download service. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest extends AppTest {
	/**
	 * Set by musicTab(); text() and click() read views from it, so they work only after musicTab()
	 * has run.
	 */
	private MainTabActivity tabs;

	/**
	 * By createdAt, newest first, the order is s2, s3, s1, so the tab should list New Song, Mid
	 * Song, Old Song. s1 and s3 share a songTypeId. The song and lyric files s3 names are never
	 * written, and the lyric and download tests use that for their failure cases.
	 */
	private void songs() throws Exception {
		table("SongEntity", "[{'objectId':'s1','songName':'Old Song','singer':'Ann','songUrl':'{base}/s1.mp3','songTypeId':'oApUOOOa','createdAt':'2026-01-01 10:00:00'},"
				+ "{'objectId':'s2','songName':'New Song','singer':'Ben','songUrl':'{base}/s2.mp3','songTypeId':'VCn58889','createdAt':'2026-03-01 10:00:00','songLycFile':{'filename':'s2.txt'}},"
				+ "{'objectId':'s3','songName':'Mid Song','singer':'Cat','songUrl':'{base}/s3.mp3','songTypeId':'oApUOOOa','createdAt':'2026-02-01 10:00:00',"
				+ "'songLycFile':{'filename':'s3.txt'}}]");
		file("s1.mp3", "first song bytes");
		file("s2.mp3", "second song bytes");
		file("s2.txt", "New Song lyric");
	}

	/** Opens the music tab on the songs and waits for the newest. */
	private void songsShown() throws Exception {
		songs();
		musicTab();
		waitFor(() -> "New Song".equals(text(R.id.song_name_text)));
	}

	private void musicTab() {
		tabs = launch();
		tabs.findViewById(R.id.main_tab_music_btn).performClick();
	}

	private String text(int id) {
		return ((TextView) tabs.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		tabs.findViewById(id).performClick();
	}

	/** The next service start of the given service, skipping others. */
	private static Intent started(Class<?> service) {
		// Each call consumes the intents it skips, and null comes back once the queue is empty.
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/** Shows the songs, presses play and runs the player service. */
	private MusicPlayService playing() throws Exception {
		songsShown();
		click(R.id.song_paly_btn);
		return playService();
	}

	/** Runs the service the fragment started, as the system would. */
	private static MusicPlayService playService() {
		// Fails unless the very next started service is MusicPlayService, so call it right after
		// the play click.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MusicPlayService.class.getName(), intent.getComponent().getClassName());
		MusicPlayService service = Robolectric.buildService(MusicPlayService.class, intent).create().startCommand(0, 1).get();
		return service;
	}

	@Test
	public void songsLoadNewestFirstAndATypeStartsItsFirstSong() throws Exception {
		songsShown();
		assertEquals("Ben", text(R.id.singer_text));
		// The rows are given as s1, s2, s3, but the list holds Mid Song second, so the order comes
		// from createdAt.
		assertEquals(3, MusicFmFragment.songEntitys.size());
		assertEquals("Mid Song", MusicFmFragment.songEntitys.get(1).getSongName());

		// The type shared by s1 and s3 shows Mid Song, the newer of the two. It marks only its own
		// popup button with the select colour and starts playback with music_tag 1 on s3's URL.
		click(R.id.song_type_btn);
		Button classic = (Button) popup().getContentView().findViewById(R.id.song_type_jingdian_btn);
		classic.performClick();
		waitFor(() -> "Mid Song".equals(text(R.id.song_name_text)));
		assertEquals(tabs.getResources().getColor(R.color.song_type_select_color), classic.getCurrentTextColor());
		assertEquals(tabs.getResources().getColor(R.color.song_type_common_color),
				((Button) popup().getContentView().findViewById(R.id.song_type_common_btn)).getCurrentTextColor());
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(1, play.getIntExtra("music_tag", 0));
		assertTrue(play.getStringExtra("music_url").endsWith("/s3.mp3"));

		// A type with no songs only shows a toast, and next then shows the no-music toast instead
		// of moving.
		click(R.id.song_type_btn);
		popup().getContentView().findViewById(R.id.song_type_learn_btn).performClick();
		waitFor(() -> "对不起，暂时没有该类型的歌曲".equals(toast()));
		click(R.id.song_next_btn);
		assertEquals("对不起，没有音乐内容", toast());
	}

	@Test
	public void offlineTheDownloadedSongsLoad() throws Exception {
		// Saved through the DAO before launch. With no active network the tab shows a toast and
		// this song, and no song rows are written at all.
		SongEntity song = new SongEntity();
		song.setSongName("Saved Song");
		song.setSinger("Dee");
		new T_DownMusicsDao(RuntimeEnvironment.getApplication()).addMusic(song);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		musicTab();
		assertEquals("已下载音乐", toast());
		assertEquals("Saved Song", text(R.id.song_name_text));
	}

	@Test
	public void playPausesThroughTheServiceAndTheBarSeeks() throws Exception {
		MusicPlayService service = playing();
		waitFor(() -> MusicPlayService.player.isPlaying());
		assertEquals(DataSource.toDataSource(MusicFmFragment.songEntitys.get(0).getSongUrl()),
				shadowOf(MusicPlayService.player).getDataSource());
		assertEquals(R.drawable.click_song_pause_btn,
				shadowOf(tabs.findViewById(R.id.song_paly_btn).getBackground()).getCreatedFromResId());

		SeekBar bar = (SeekBar) tabs.findViewById(R.id.skbProgress);
		// Both listener calls are made by hand, progress 50 first and then stop-touch; after
		// idle() the player must be within 500 ms of 32500.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle();
		assertEquals(32500, MusicPlayService.player.getCurrentPosition(), 500);

		click(R.id.song_paly_btn);
		// The pause click sends music_tag 2, which the test hands to the running service with
		// start id 2.
		Intent pause = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(2, pause.getIntExtra("music_tag", 0));
		service.onStartCommand(pause, 0, 2);
		assertFalse(MusicPlayService.player.isPlaying());
		assertEquals(R.drawable.click_song_play_btn,
				shadowOf(tabs.findViewById(R.id.song_paly_btn).getBackground()).getCreatedFromResId());

		// Creating and destroying a second service must null the static player and leave the
		// callListeners() count unchanged.
		int listeners = callListeners();
		Robolectric.buildService(MusicPlayService.class).create().destroy();
		assertNull(MusicPlayService.player);
		assertEquals(listeners, callListeners());
	}

	@Test
	public void aDownloadedSongPlaysFromStorage() throws Exception {
		// A file named after the newest song under EN_ZFYYBD/music makes play send its local path
		// with music_issd_url true.
		File mp3 = sd("EN_ZFYYBD/music/New Song.mp3");
		mp3.getParentFile().mkdirs();
		Files.write(mp3.toPath(), new byte[] { 1 });
		songsShown();
		click(R.id.song_paly_btn);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(mp3.getPath(), play.getStringExtra("music_url"));
		assertTrue(play.getBooleanExtra("music_issd_url", false));
	}

	@Test
	public void afterThirtyPlaysAGuestMustRegisterAndAnOrdinaryMemberBuy() throws Exception {
		// A stored play count of 31 is past the limit: a guest gets RegisterDialog and no service
		// starts.
		SharedPreferencesUtil.putInt(RuntimeEnvironment.getApplication(), "playMusicNumShare", 31);
		songsShown();
		click(R.id.song_paly_btn);
		assertTrue(dialog() instanceof RegisterDialog);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// songEntitys is static and outlives the first activity, so it is cleared before
		// relaunching. A level 0 member then gets the dialog with open_vip_btn, and still no
		// service starts.
		loggedIn("amy", 0);
		MusicFmFragment.songEntitys = null;
		musicTab();
		waitFor(() -> "New Song".equals(text(R.id.song_name_text)));
		click(R.id.song_paly_btn);
		assertTrue(dialog().findViewById(R.id.open_vip_btn) != null);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void modesCycleAndNextAndLastFollowThem() throws Exception {
		songsShown();
		// In the default mode, last at the first song and next at the last song only show a toast;
		// two nexts from New Song reach Old Song.
		click(R.id.song_last_btn);
		assertEquals("没有上一首歌了", toast());
		click(R.id.song_next_btn);
		click(R.id.song_next_btn);
		assertEquals("Old Song", text(R.id.song_name_text));
		click(R.id.song_next_btn);
		assertEquals("没有下一首歌了", toast());

		// Four modes in a cycle, each shown by a toast and an icon. Seven clicks stop on the third
		// mode, so the last check uses icons[6 % 4], which is icons[2].
		String[] toasts = { "随机播放", "单曲循环", "所有循环播放", "顺序播放", "随机播放", "单曲循环", "所有循环播放" };
		int[] icons = { R.drawable.ic_player_queue_mode_random_pressed, R.drawable.ic_player_queue_mode_single_pressed,
				R.drawable.ic_player_mode_all_press, R.drawable.ic_player_queue_mode_all_pressed };
		for (int i = 0; i < toasts.length; i++) {
			click(R.id.song_play_type_btn);
			assertEquals(toasts[i], toast());
			assertEquals(icons[i % 4], shadowOf(tabs.findViewById(R.id.song_play_type_btn).getBackground()).getCreatedFromResId());
		}
		// In the third mode the list wraps both ways: next from Old Song gives New Song, and last
		// from New Song gives Old Song.
		click(R.id.song_next_btn);
		assertEquals("New Song", text(R.id.song_name_text));
		click(R.id.song_last_btn);
		assertEquals("Old Song", text(R.id.song_name_text));
		click(R.id.song_last_btn);
		assertEquals("Mid Song", text(R.id.song_name_text));

		// Two more clicks pass the fourth mode and come back to the first. The loop presses last
		// until the song changes, since a random pick can repeat, and then checks the label
		// against musicPlayPostion.
		click(R.id.song_play_type_btn);
		click(R.id.song_play_type_btn);
		assertEquals("随机播放", toast());
		do {
			click(R.id.song_last_btn);
		} while ("Mid Song".equals(text(R.id.song_name_text)));
		assertEquals(text(R.id.song_name_text), MusicFmFragment.songEntitys.get(MusicFmFragment.musicPlayPostion).getSongName());
	}

	@Test
	public void theServiceGoesOnByModeWhenASongCompletes() throws Exception {
		MusicPlayService service = playing();
		// Waits until the player is playing and no completion is being handled before calling
		// onCompletion directly; the default mode then moves from position 0 to 1, Mid Song.
		waitFor(() -> !MusicPlayService.isonCompletionPlay && MusicPlayService.player.isPlaying());
		service.onCompletion(MusicPlayService.player);
		idle();
		assertEquals(1, MusicFmFragment.musicPlayPostion);
		assertEquals("Mid Song", text(R.id.song_name_text));

		// From the last position the default mode shows a toast and resets to 0. Play then sends
		// music_tag 1, and the service loads song 0's URL.
		MusicFmFragment.musicPlayPostion = 2;
		waitFor(() -> !MusicPlayService.isonCompletionPlay && MusicPlayService.player.isPlaying());
		service.onCompletion(MusicPlayService.player);
		assertEquals("没有下一首歌了", toast());
		idle();
		assertEquals(0, MusicFmFragment.musicPlayPostion);
		click(R.id.song_paly_btn);
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(1, again.getIntExtra("music_tag", 0));
		service.onStartCommand(again, 0, 2);
		waitFor(() -> !MusicPlayService.isonCompletionPlay && DataSource.toDataSource(
				MusicFmFragment.songEntitys.get(0).getSongUrl()).equals(shadowOf(MusicPlayService.player).getDataSource()));

		// With mode 4 stored directly, completing position 2 wraps to 0. isonCompletionPlay is
		// cleared by hand because no wait on it comes before this completion.
		SharedPreferencesUtil.putInt(tabs, "music_play_sx_type", 4);
		MusicPlayService.isonCompletionPlay = false;
		MusicFmFragment.musicPlayPostion = 2;
		service.onCompletion(MusicPlayService.player);
		idle();
		assertEquals(0, MusicFmFragment.musicPlayPostion);
		assertEquals("New Song", text(R.id.song_name_text));
	}

	@Test
	public void lyricPopupDownloadsTheLyricOrShowsTheSavedOne() throws Exception {
		songsShown();
		click(R.id.song_paly_btn);
		// The lyric button must be shown once play is pressed. The first open fetches s2.txt and
		// saves it under EN_ZFYYBD/music/lyric by song name.
		assertTrue(tabs.findViewById(R.id.song_lyc_btn).isShown());
		click(R.id.song_lyc_btn);
		final TextView lyric = (TextView) popup().getContentView().findViewById(R.id.song_lyc_text);
		waitFor(() -> "New Song lyric".equals(lyric.getText().toString()));
		assertEquals("New Song lyric", new String(Files.readAllBytes(sd("EN_ZFYYBD/music/lyric/New Song").toPath()),
				StandardCharsets.UTF_8));

		// The server copy changes, yet two more clicks still show the saved text, so a saved lyric
		// is not fetched again.
		file("s2.txt", "changed on the server");
		click(R.id.song_lyc_btn);
		click(R.id.song_lyc_btn);
		assertEquals("New Song lyric", lyric.getText().toString());

		// Mid Song's s3.txt is never written, so its fetch fails with a toast and leaves no file
		// behind.
		click(R.id.song_next_btn);
		click(R.id.song_lyc_btn);
		click(R.id.song_lyc_btn);
		waitFor(() -> "下载更新文件失败".equals(toast()));
		assertFalse(sd("EN_ZFYYBD/music/lyric/Mid Song").exists());
	}

	@Test
	public void downloadQueueSavesRecordsAndGoesOn() throws Exception {
		songsShown();
		// The first add starts DownloadServices. With isDownMusicing then set by hand, the same
		// song is refused as already listed and the next one is added, making two entries in all.
		click(R.id.song_down_btn);
		assertEquals("添加下载成功", toast());
		Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), first.getComponent().getClassName());
		App.app.isDownMusicing = true;
		click(R.id.song_down_btn);
		assertEquals("该歌曲正在下载列表中", toast());
		click(R.id.song_next_btn);
		click(R.id.song_down_btn);
		assertEquals("添加下载成功", toast());
		assertEquals(2, App.app.downSongEntitys.size());

		// Once run, it posts one notification, writes the bytes of s2.mp3 as New Song.mp3, drops
		// its entry and starts the service again for the next entry.
		Robolectric.buildService(DownloadServices.class, first).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		waitFor(() -> App.app.downSongEntitys.size() == 1);
		assertEquals("second song bytes", new String(Files.readAllBytes(sd("EN_ZFYYBD/music/New Song.mp3").toPath()),
				StandardCharsets.UTF_8));
		Intent second = started(DownloadServices.class);
		assertEquals("Mid Song", ((SongEntity) second.getSerializableExtra("downMusicEntity")).getSongName());

		// s3.mp3 is never written, so this download fails: no file, an empty queue, isDownMusicing
		// cleared, and only New Song recorded in the DAO.
		Robolectric.buildService(DownloadServices.class, second).create().startCommand(0, 2);
		waitFor(() -> App.app.downSongEntitys.isEmpty() && !App.app.isDownMusicing);
		assertFalse(sd("EN_ZFYYBD/music/Mid Song.mp3").exists());
		T_DownMusicsDao dao = new T_DownMusicsDao(tabs);
		assertTrue(dao.getSongEntityExist("New Song"));
		assertFalse(dao.getSongEntityExist("Mid Song"));
		assertEquals(1, dao.getDownentitys().size());
	}

	@Test
	public void afterFiveDownloadsAGuestMustRegister() throws Exception {
		// A stored download count of 5 already reaches the guest limit: RegisterDialog shows and
		// nothing is queued.
		SharedPreferencesUtil.putInt(RuntimeEnvironment.getApplication(), "downMusicNumShare", 5);
		songsShown();
		click(R.id.song_down_btn);
		assertTrue(dialog() instanceof RegisterDialog);
		assertTrue(App.app.downSongEntitys.isEmpty());
	}

	@Test
	public void jokeOpensItsPageAndLikeIsComing() throws Exception {
		songs();
		musicTab();
		click(R.id.joke_btn);
		Intent web = nextStarted();
		assertEquals("开心一下", web.getStringExtra("FanyiTitle"));
		assertEquals("http://m.pengfu.com/", web.getStringExtra("fanyiUrl"));
		// The joke button starts the web page with its title and URL extras, while the like button
		// only shows a toast.
		click(R.id.song_like_btn);
		assertEquals("功能开发中", toast());
	}
}
