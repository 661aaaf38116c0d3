/*
 * Starts SettMoreActivity and FanyiActivity with start() and checks what their buttons and WebView
 * do. The tools test expects each of four buttons to start FanyiActivity with a fixed URL and
 * title in the fanyiUrl and FanyiTitle extras. It also expects the upgrade text to be hidden after
 * one launch() but shown after two. The web test covers the first load, closing the dialog when
 * the page finishes, reloading, and the offline notice both on refresh and at start.
 */
package com.sollevo.en.zfyybd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The learning tools page and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends AppTest {

	/**
	 * The two extras FanyiActivity reads for its address and its title bar.
	 */
	private static Intent fanyi(String url, String title) {
		return new Intent(RuntimeEnvironment.getApplication(), FanyiActivity.class).putExtra("fanyiUrl", url)
				.putExtra("FanyiTitle", title);
	}

	@Test
	public void toolButtonsOpenTheirPagesAndTheAboutTextNamesTheApp() {
		launch();
		SettMoreActivity tools = start(SettMoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettMoreActivity.class));
		// Hidden after the first launch() and shown after the second, so the upgrade text depends
		// on earlier starts of the app.
		assertFalse(tools.findViewById(R.id.ps_upgrade_app_text).isShown());
		assertTrue(((TextView) tools.findViewById(R.id.about_info_text)).getText().toString().startsWith("应用名称：征服英语  V2.1.2"));
		int[] buttons = { R.id.word_fanyi_btn, R.id.juzi_fanyi_btn, R.id.xueba_xben_btn, R.id.xueba_ybyy_btn };
		String[] urls = { "http://wap.iciba.com/", "http://wap.iciba.com/fy", "http://m.tingroom.com/", "http://3g.en8848.com.cn/" };
		String[] titles = { "词典翻译", "口语翻译", "学霸英语网", "学霸原版英语" };
		// The three arrays line up by index: button i must start FanyiActivity with urls[i] and
		// titles[i].
		for (int i = 0; i < buttons.length; i++) {
			tools.findViewById(buttons[i]).performClick();
			Intent page = nextStarted();
			assertEquals(FanyiActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(urls[i], page.getStringExtra("fanyiUrl"));
			assertEquals(titles[i], page.getStringExtra("FanyiTitle"));
		}
		launch();
		tools = start(SettMoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettMoreActivity.class));
		assertTrue(tools.findViewById(R.id.ps_upgrade_app_text).isShown());
	}

	@Test
	public void webPageShowsItsTitleLoadsReloadsAndTellsWhenOffline() {
		FanyiActivity page = start(FanyiActivity.class, fanyi("http://wap.iciba.com/", "词典翻译"));
		assertEquals("词典翻译", ((TextView) page.findViewById(R.id.fanyi_title_text)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("http://wap.iciba.com/", shadowOf(web).getLastLoadedUrl());
		// Finishing the page closes the dialog; a refresh while online reloads once and keeps the
		// offline notice hidden.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://wap.iciba.com/");
		assertFalse(dialog().isShowing());
		page.findViewById(R.id.refresh_web_btn).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertFalse(page.findViewById(R.id.jz_tishi_text).isShown());

		// With no active network a refresh shows the notice instead, and a page started offline
		// shows it without loading any URL.
		ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		page.findViewById(R.id.refresh_web_btn).performClick();
		assertTrue(page.findViewById(R.id.jz_tishi_text).isShown());
		FanyiActivity offline = start(FanyiActivity.class, fanyi("http://wap.iciba.com/fy", "口语翻译"));
		assertTrue(offline.findViewById(R.id.jz_tishi_text).isShown());
		assertEquals(null, shadowOf((WebView) offline.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
