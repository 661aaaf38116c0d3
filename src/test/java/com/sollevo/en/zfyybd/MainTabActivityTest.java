/*
 * Drives MainTabActivity through launch() and checks the page count, the start counter in App.app,
 * tab switching and the back key. The start counter reads 0 after the first launch() and 1 after
 * the second, so it counts earlier starts, not the current one.
 */
package com.sollevo.en.zfyybd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sollevo.en.zfyybd.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends AppTest {
	/**
	 * Listed in page order: the test takes the index of a button in this array as the pager page
	 * that button must select.
	 */
	private static final int[] TABS = { R.id.main_tab_lesson_btn, R.id.main_tab_vedio_btn,
			R.id.main_tab_music_btn, R.id.main_tab_myspace_btn };

	@Test
	public void startOpensFourTabsAndCountsStarts() {
		MainTabActivity tabs = launch();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.main_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(0, App.app.into_app_number);
		launch();
		assertEquals(1, App.app.into_app_number);
	}

	@Test
	public void eachTabButtonShowsItsPageAndAloneIsHighlighted() {
		MainTabActivity tabs = launch();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.main_viewpager);
		int selected = tabs.getResources().getColor(R.color.main_tab_text_btn_pre_color);
		// Clicking from the last button down means each click moves the pager off the page chosen
		// by the click before it.
		for (int i = TABS.length - 1; i >= 0; i--) {
			tabs.findViewById(TABS[i]).performClick();
			idle();
			assertEquals(i, pager.getCurrentItem());
			for (int j = 0; j < TABS.length; j++) {
				TextView label = (TextView) tabs.findViewById(TABS[j]).findViewById(R.id.tab_textview);
				// Only the clicked label may carry the selected colour; after clicking index 2,
				// labels 0, 1 and 3 must not.
				assertEquals(i == j, label.getCurrentTextColor() == selected);
			}
		}
	}

	@Test
	public void backKeyAsksBeforeExit() {
		MainTabActivity tabs = launch();
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage()).contains("要退出"));
	}
}
