/*
 * Tests the lessons tab and the bookstore against the per-test backend folder. Backend rows and
 * files come from AppTest's course() and voiceCourse(), the app starts through launch(), and
 * lessons() polls the main looper until the list reaches the expected count. Assertions read
 * App.app.coursesFiles, the Base64 list cache under EN_ZFYYBD/LrcList, the version stored in
 * shared preferences under the course id, mp3 files under EN_ZFYYBD/server, and the popups,
 * dialogs, toasts and intents the screens produce. Together they cover list fetch and caching,
 * version checks, collections, VIP prompts, downloads, bookstore navigation and failure handling.
 */
package com.sollevo.en.zfyybd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;
import com.sollevo.en.zfyybd.view.RegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The lessons tab and the bookstore. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest extends AppTest {

	private static ListView lessons(MainTabActivity tabs, final int count) {
		// The list is filled by the app's threads, so the adapter can still be null; null is
		// tested before the count.
		final ListView list = (ListView) tabs.findViewById(R.id.main_chapter_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void mainCourseIsFetchedShownAndKeptEncoded() throws Exception {
		course("dlCiFIIW", 3, "Lesson A", "Lesson B");
		sd("EN_ZFYYBD/server").mkdirs();
		// A pre-existing mp3 named after Lesson A makes its row offer delete, while Lesson B, with
		// no file, offers download.
		Files.write(sd("EN_ZFYYBD/server/Lesson A.mp3").toPath(), new byte[] { 1 });
		MainTabActivity tabs = launch();
		ListView list = lessons(tabs, 2);
		assertEquals("Lesson B", App.app.coursesFiles.get(1).getTitle());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.vedio_del_btn).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.vedio_down_btn).getVisibility());
		File cache = sd("EN_ZFYYBD/LrcList/dlCiFIIW");
		// The raw cache must not contain the XML root, yet its Base64 decoding must contain it, so
		// the list is stored only in encoded form.
		assertFalse(new String(Files.readAllBytes(cache.toPath())).contains("<chapters>"));
		assertTrue(decoded(cache).contains("<title>Lesson B</title>"));
		// The version stored under the course id equals the backend's fileVer of 3.
		assertEquals(3, SharedPreferencesUtil.getInt(tabs, "dlCiFIIW", 0));
	}

	@Test
	public void cachedListIsReadAndAServerVersionDifferentFromTheStoredOneIsDownloaded() throws Exception {
		course("dlCiFIIW", 2, "New lesson");
		sd("EN_ZFYYBD/LrcList").mkdirs();
		final File cache = sd("EN_ZFYYBD/LrcList/dlCiFIIW");
		// The seeded cache differs from the backend list, so the shown title shows which source
		// was read first.
		Files.write(cache.toPath(), android.util.Base64.encode(
				"<chapters><lesson><title>Cached lesson</title></lesson></chapters>".getBytes(StandardCharsets.UTF_8), 0));
		final MainTabActivity tabs = launch();
		lessons(tabs, 1);
		assertEquals("Cached lesson", App.app.coursesFiles.get(0).getTitle());
		// No version was stored (default 0) and the server has 2, so the list is downloaded again,
		// the version saved and the cache rewritten.
		waitFor(() -> SharedPreferencesUtil.getInt(tabs, "dlCiFIIW", 0) == 2);
		assertTrue(decoded(cache).contains("New lesson"));

		// The backend stays at version 2: the next start reads the cache and downloads nothing.
		file("dlCiFIIW.xml", "<chapters><lesson><title>Not downloaded</title></lesson></chapters>");
		lessons(launch(), 1);
		assertEquals("New lesson", App.app.coursesFiles.get(0).getTitle());
		final long until = System.currentTimeMillis() + 1500;
		// Waits 1.5 s of wall time while the looper runs, so any background download would have
		// had time to overwrite the cache.
		waitFor(() -> System.currentTimeMillis() > until);
		assertTrue(decoded(cache).contains("New lesson"));
	}

	@Test
	public void collectionsPopupSwitchesListsAndRemovesCollectedBooks() throws Exception {
		course("dlCiFIIW", 1, "Main lesson");
		course("bk1", 1, "Book lesson", "Book lesson 2");
		// Collections are stored as "id:title" strings; this entry names course bk1 with the title
		// Book One.
		SharedPreferencesUtil.putArrayList(RuntimeEnvironment.getApplication(), "sharePer_shoucang_voice",
				new ArrayList<String>(Arrays.asList("bk1:Book One")));
		MainTabActivity tabs = launch();
		lessons(tabs, 1);
		tabs.findViewById(R.id.collect_class_btn).performClick();
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		ListView collected = (ListView) popup.getContentView().findViewById(R.id.collect_listview);
		// One stored entry gives two rows, and row 1 is the collected book, as the click below
		// shows; the open-VIP button stays hidden with no user logged in.
		assertEquals(2, collected.getAdapter().getCount());
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.open_voice_vip_btn).getVisibility());

		shadowOf(collected).performItemClick(1);
		final TextView title = (TextView) tabs.findViewById(R.id.class_title_text);
		waitFor(() -> "Book One".equals(title.getText().toString()));
		assertEquals("Book lesson 2", App.app.coursesFiles.get(1).getTitle());

		// A long press on row 0 removes nothing, and on row 1 it removes the book from both the
		// popup and the stored list.
		collected.getOnItemLongClickListener().onItemLongClick(collected, null, 0, 0);
		assertEquals(2, collected.getAdapter().getCount());
		collected.getOnItemLongClickListener().onItemLongClick(collected, null, 1, 1);
		assertEquals("取消收藏成功", toast());
		assertEquals(1, collected.getAdapter().getCount());
		assertTrue(SharedPreferencesUtil.getArrayList(tabs, "sharePer_shoucang_voice").isEmpty());

		popup.getContentView().findViewById(R.id.learn_tools_btn).performClick();
		// The popup's buttons start SettMoreActivity and FanyiActivity, the latter with a title
		// extra.
		assertEquals(SettMoreActivity.class.getName(), nextStarted().getComponent().getClassName());
		popup.getContentView().findViewById(R.id.down_recources_btn).performClick();
		Intent web = nextStarted();
		assertEquals(FanyiActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("学霸原版英语", web.getStringExtra("FanyiTitle"));
	}

	@Test
	public void openVipButtonOnlyForAnOrdinaryMember() throws Exception {
		course("dlCiFIIW", 1, "Main lesson");
		// A logged-in vipType 0 user sees the open-VIP button, and it opens a dialog with its own
		// open-VIP button.
		loggedIn("amy", 0);
		MainTabActivity tabs = launch();
		tabs.findViewById(R.id.collect_class_btn).performClick();
		View open = popup().getContentView().findViewById(R.id.open_voice_vip_btn);
		assertEquals(View.VISIBLE, open.getVisibility());
		open.performClick();
		assertTrue(dialog().isShowing());
		assertTrue(dialog().findViewById(R.id.open_vip_btn) != null);
	}

	@Test
	public void lessonDownloadsShowsProgressAndCanBeDeleted() throws Exception {
		course("dlCiFIIW", 1, "Lesson A");
		MainTabActivity tabs = launch();
		ListView list = lessons(tabs, 1);
		row(list, 0).findViewById(R.id.vedio_down_btn).performClick();
		// Tapping download sets the downloading flag at once and shows 0% before any bytes arrive.
		assertTrue(App.app.coursesFiles.get(0).isvIsDownIng());
		assertEquals("0%", ((TextView) row(list, 0).findViewById(R.id.vedio_down_progress_text)).getText().toString());
		final File mp3 = sd("EN_ZFYYBD/server/Lesson A.mp3");
		waitFor(() -> App.app.coursesFiles.get(0).isvIsAlreadyDown() && !App.app.coursesFiles.get(0).isvIsDownIng());
		// The downloaded file holds exactly what course() wrote for the backend mp3.
		assertEquals("mp3 of Lesson A", new String(Files.readAllBytes(mp3.toPath()), StandardCharsets.UTF_8));
		View del = row(list, 0).findViewById(R.id.vedio_del_btn);
		assertEquals(View.VISIBLE, del.getVisibility());
		// Deleting shows a toast and removes the file from storage.
		del.performClick();
		assertEquals("删除成功", toast());
		assertFalse(mp3.exists());
	}

	@Test
	public void seventhLessonOnFromTheSecondStartAsksForAnAccountThenForVip() throws Exception {
		course("dlCiFIIW", 1, "L1", "L2", "L3", "L4", "L5", "L6", "L7");
		// This is the first start, so the next launch is the second, where row 6 is gated.
		lessons(launch(), 7);
		MainTabActivity tabs = launch();
		ListView list = lessons(tabs, 7);
		row(list, 6).findViewById(R.id.vedio_down_btn).performClick();
		assertTrue(dialog() instanceof RegisterDialog);
		assertTrue(dialog().isShowing());

		// A vipType 3 user is also sent to the open-VIP dialog; nothing starts downloading and no
		// file appears.
		loggedIn("amy", 3);
		tabs = launch();
		list = lessons(tabs, 7);
		row(list, 6).findViewById(R.id.vedio_down_btn).performClick();
		assertTrue(dialog().findViewById(R.id.open_vip_btn) != null);
		assertFalse(App.app.coursesFiles.get(6).isvIsDownIng());
		assertFalse(sd("EN_ZFYYBD/server/L7.mp3").exists());
	}

	@Test
	public void bookstoreBrowsesTwoLevelsCollectsABookAndOpensALesson() throws Exception {
		// Two bookstore levels: the root list points to kids through fileId, kids points to daily,
		// and daily is a real course.
		voiceCourse("HLF6H55C", 1, "<chapters><lesson><title>Kids</title><fileId>kids</fileId></lesson></chapters>");
		voiceCourse("kids", 1, "<chapters><lesson><title>Daily English</title><fileId>daily</fileId></lesson></chapters>");
		course("daily", 1, "Daily 1", "Daily 2");
		MainTabActivity tabs = launch();
		tabs.findViewById(R.id.bookstory_class_btn).performClick();
		Intent intent = nextStarted();
		assertEquals("HLF6H55C", intent.getStringExtra("fileID"));
		BookMallActivity mall = start(BookMallActivity.class, intent);
		final ListView books = (ListView) mall.findViewById(R.id.enfile_listview);
		waitFor(() -> books.getAdapter().getCount() == 1);
		shadowOf(books).performItemClick(0);
		intent = nextStarted();
		// The second level is opened with fromType 1; its row leads to BookChapterActivity instead
		// of a third level.
		assertEquals(1, intent.getIntExtra("fromType", 0));
		BookMallActivity level2 = start(BookMallActivity.class, intent);
		final ListView level2Books = (ListView) level2.findViewById(R.id.enfile_listview);
		waitFor(() -> level2Books.getAdapter().getCount() == 1);
		shadowOf(level2Books).performItemClick(0);
		intent = nextStarted();
		assertEquals(BookChapterActivity.class.getName(), intent.getComponent().getClassName());

		BookChapterActivity book = start(BookChapterActivity.class, intent);
		final ListView list = (ListView) book.findViewById(R.id.main_chapter_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		TextView collect = (TextView) book.findViewById(R.id.book_collect_btn);
		collect.performClick();
		assertEquals("已收藏", collect.getText().toString());
		assertEquals("添加收藏成功", toast());
		// The stored entry joins the course id with the title from the level that named it, giving
		// "daily:Daily English".
		assertTrue(SharedPreferencesUtil.getArrayList(book, "sharePer_shoucang_voice").contains("daily:Daily English"));
		// A second tap undoes the collection and restores the label.
		collect.performClick();
		assertEquals("收藏", collect.getText().toString());
		assertEquals("取消收藏成功", toast());

		shadowOf(list).performItemClick(1);
		intent = nextStarted();
		assertEquals(ContentLrc2Activity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void aListFileTheServerLacksClosesTheDialogAndLeavesNoCache() throws Exception {
		voiceCourse("dlCiFIIW", 1, "");
		voiceCourse("HLF6H55C", 1, "");
		voiceCourse("daily", 1, "");
		String[] ids = { "dlCiFIIW", "HLF6H55C", "daily" };
		for (String id : ids) {
			// The rows still exist, but their list files are removed, so each fetch fails on the
			// server side.
			new File(data, id + ".xml").delete();
		}
		launch();
		waitFor(() -> !dialog().isShowing());
		start(BookMallActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookMallActivity.class)
				.putExtra("fileID", "HLF6H55C"));
		waitFor(() -> !dialog().isShowing());
		start(BookChapterActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookChapterActivity.class)
				.putExtra("fileID", "daily"));
		waitFor(() -> !dialog().isShowing());
		for (String id : ids) {
			// Each screen closed its dialog after the failure, and none of the three lists was
			// cached.
			assertFalse(sd("EN_ZFYYBD/LrcList/" + id).exists());
		}
	}

	@Test
	public void unknownListClosesTheDialogAndNoNetworkFetchesNothing() throws Exception {
		// An empty table means the id is unknown; the mall must close its dialog and show an empty
		// list.
		table("VoiceCourses", "[]");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookMallActivity.class);
		intent.putExtra("fileID", "nope");
		BookMallActivity mall = start(BookMallActivity.class, intent);
		waitFor(() -> !dialog().isShowing());
		assertEquals(0, ((ListView) mall.findViewById(R.id.enfile_listview)).getAdapter().getCount());

		// Clears the last dialog so that dialog() can return null when no dialog is shown below.
		org.robolectric.shadows.ShadowDialog.reset();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the tabs show no dialog, load no lessons and write no cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		course("dlCiFIIW", 1, "Lesson A");
		MainTabActivity tabs = launch();
		assertTrue(dialog() == null || !dialog().isShowing());
		assertEquals(0, App.app.coursesFiles.size());
		assertFalse(sd("EN_ZFYYBD/LrcList/dlCiFIIW").exists());
	}
}
