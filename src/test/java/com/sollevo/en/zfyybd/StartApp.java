/*
 * Sets the storage root and a fixed 60000 ms length for every media source, builds IntoActivity,
 * then builds MainTabActivity from the intent IntoActivity started. Output appears once the lesson
 * list has rows or 15 seconds have passed, whichever comes first. A slow load therefore still
 * prints, just with no course titles.
 */
package com.sollevo.en.zfyybd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.utils.BaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app under its host, Robolectric, on the backend data of stubs/bmob-data, and prints
 * what the first screen shows. Not a test (the test command does not pick it up); see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Set before any activity is built, so paths formed from it point into the emulated
		// external storage.
		BaseUtils.sdRoot = Environment.getExternalStorageDirectory().toString();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		Robolectric.buildActivity(IntoActivity.class).setup();
		// Built from the intent IntoActivity started rather than a new one, so it carries whatever
		// IntoActivity put in it.
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		ListView lessons = (ListView) tabs.findViewById(R.id.main_chapter_listview);
		long end = System.currentTimeMillis() + 15000;
		while ((lessons.getAdapter() == null || lessons.getAdapter().getCount() == 0)
				&& System.currentTimeMillis() < end) {
			// Runs posted main-thread work, then sleeps 50 ms so background loads have time to
			// post their results.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("== " + BaseUtils.getCurrentAppName(tabs) + " started: " + tabs.getClass().getSimpleName());
		StringBuilder labels = new StringBuilder();
		for (int id : new int[] { R.id.main_tab_lesson_btn, R.id.main_tab_vedio_btn, R.id.main_tab_music_btn,
				R.id.main_tab_myspace_btn }) {
			labels.append('[').append(((TextView) tabs.findViewById(id).findViewById(R.id.tab_textview)).getText()).append("] ");
		}
		System.out.println("tabs: " + labels);
		System.out.println("course: " + ((TextView) tabs.findViewById(R.id.class_title_text)).getText());
		for (int i = 0; i < App.app.coursesFiles.size(); i++) {
			System.out.println("  " + (i + 1) + ". " + App.app.coursesFiles.get(i).getTitle());
		}
	}
}
