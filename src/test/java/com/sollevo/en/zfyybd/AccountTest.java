/*
 * Robolectric tests of the my-space tab, driven through the running tab activity, with backend
 * tables seeded as JSON by table. Each test opens the tab with mySpace, which launches the tabs,
 * clicks the tab button and keeps the page root; the other helpers read, fill and click views on
 * that page. Together they cover the sign-up and login checks, the panel for each vipType, offer
 * prices and the unpaid reply, paid results raising vipType, promotion banners, the version check
 * and the page's remaining buttons.
 */
package com.sollevo.en.zfyybd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.entity.UserEntity;
import com.sollevo.en.zfyybd.utils.MyPayResultListener;
import com.sollevo.en.zfyybd.utils.VedioPayResultListener;
import com.sollevo.en.zfyybd.utils.VoiceVedioPayResultListener;
import com.sollevo.en.zfyybd.view.LoginDialog;
import com.sollevo.en.zfyybd.view.RegisterDialog;

import com.wanpu.pay.PayResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My space: account, VIP purchase, promotions, version check and the page's buttons. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {
	/**
	 * The launched tab activity, replaced by each mySpace call.
	 */
	private MainTabActivity tabs;
	/**
	 * Root of the my-space page, the scope for text, shown and the button clicks.
	 */
	private View mySpace;

	/**
	 * Tests seed tables and the login before calling this, and the vipType loop relaunches after
	 * every loggedIn, so each page is built from the state just set.
	 */
	private void mySpace() {
		tabs = launch();
		tabs.findViewById(R.id.main_tab_myspace_btn).performClick();
		mySpace = page(R.id.user_nologin_layout);
	}

	/** The root of the tab page that holds the view with this id. */
	private View page(int id) {
		// Climbs to the child directly under the ViewPager, so lookups stay inside one tab page;
		// ids such as sales_layout and salesContent_text occur on several pages.
		View v = tabs.findViewById(id);
		while (!(v.getParent() instanceof ViewPager)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private String text(int id) {
		return ((TextView) mySpace.findViewById(id)).getText().toString();
	}

	/**
	 * isShown is true only if the view and every ancestor are visible, so a hidden parent layout
	 * makes this false.
	 */
	private boolean shown(int id) {
		return mySpace.findViewById(id).isShown();
	}

	private void fill(Dialog dialog, String name, String password, String again) {
		((EditText) dialog.findViewById(R.id.username_edittext)).setText(name);
		((EditText) dialog.findViewById(R.id.password_edittext)).setText(password);
		// The login form has no repeat field, so passing null skips it.
		if (again != null) {
			((EditText) dialog.findViewById(R.id.password_re_edittext)).setText(again);
		}
	}

	private void users() throws Exception {
		// One ordinary member at vipType 0; the sign-up test reuses this name to get the
		// duplicate-name failure.
		table("_User", "[{'objectId':'u1','username':'amy','password':'pw','vipType':0}]");
	}

	@Test
	public void registerChecksTheFieldsThenSignsUpAnOrdinaryMember() throws Exception {
		users();
		mySpace();
		assertTrue(shown(R.id.user_nologin_layout));
		mySpace.findViewById(R.id.register_btn).performClick();
		RegisterDialog register = (RegisterDialog) dialog();
		// Empty name with filled passwords: the field check stops before any backend call.
		fill(register, "", "pw", "pw");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("用户名和密码不能为空", toast());
		// Mismatched passwords fail the second check; the null current user after idle shows that
		// nothing was signed up.
		fill(register, "ben", "pw1", "pw2");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("两次输入的密码不一致", toast());
		idle();
		assertNull(BmobUser.getCurrentUser(UserEntity.class));

		// An existing name fails at the backend; the toast carries the backend message and the
		// dialog stays open.
		fill(register, "amy", "pw", "pw");
		register.findViewById(R.id.register_btn).performClick();
		idle();
		assertTrue(toast().contains("amy"));
		assertTrue(register.isShowing());

		// A valid sign-up closes the dialog and switches the panel to the logged-in layout at
		// vipType 0 with all three purchase buttons shown.
		fill(register, "ben", "secret", "secret");
		register.findViewById(R.id.register_btn).performClick();
		idle();
		assertFalse(register.isShowing());
		assertEquals(0, BmobUser.getCurrentUser(UserEntity.class).getVipType());
		assertEquals("ben", text(R.id.username_textview));
		assertEquals("普通会员", text(R.id.vip_type_textview));
		assertTrue(shown(R.id.get_vip_mp3_btn) && shown(R.id.get_vip_vedio_btn) && shown(R.id.get_vip_voice_vedio_btn));
		assertFalse(shown(R.id.user_nologin_layout));
	}

	@Test
	public void loginWithTheRightPasswordOnlyAndLogoutReturns() throws Exception {
		users();
		mySpace();
		mySpace.findViewById(R.id.login_btn).performClick();
		LoginDialog login = (LoginDialog) dialog();
		// A wrong password gets the backend's error toast and the logged-out layout stays.
		fill(login, "amy", "wrong", null);
		login.findViewById(R.id.login_btn).performClick();
		idle();
		assertEquals("用户名或密码错误", toast());
		assertTrue(shown(R.id.user_nologin_layout));
		fill(login, "amy", "pw", null);
		login.findViewById(R.id.login_btn).performClick();
		idle();
		assertEquals("amy", text(R.id.username_textview));
		assertEquals("普通会员", text(R.id.vip_type_textview));

		// Logout clears App.app.user and restores the logged-out layout.
		mySpace.findViewById(R.id.logout_btn).performClick();
		assertEquals("退出登录成功！", toast());
		assertNull(App.app.user);
		assertTrue(shown(R.id.user_nologin_layout));
		assertFalse(shown(R.id.user_logined_layout));
	}

	@Test
	public void panelFollowsTheVipType() throws Exception {
		// Both arrays are indexed by vipType 0 to 4, and each button row is mp3, video, combined;
		// types 2 and 4 share a label and hide all three offers, and e.g. type 3 hides only the
		// video offer.
		String[] labels = { "普通会员", "终生Vip音频会员", "终生Vip音频+视频会员", "终生Vip视频会员", "终生Vip音频+视频会员" };
		boolean[][] buttons = { { true, true, true }, { false, true, true }, { false, false, false },
				{ true, false, true }, { false, false, false } };
		for (int vip = 0; vip <= 4; vip++) {
			loggedIn("amy", vip);
			mySpace();
			assertEquals(labels[vip], text(R.id.vip_type_textview));
			assertEquals(buttons[vip][0], shown(R.id.get_vip_mp3_btn));
			assertEquals(buttons[vip][1], shown(R.id.get_vip_vedio_btn));
			assertEquals(buttons[vip][2], shown(R.id.get_vip_voice_vedio_btn));
		}
	}

	/**
	 * Clicks an offer button, then the pay button in the offer dialog, which must close; the toast
	 * after idle is the billing reply.
	 */
	private String pay(int button, int payButton) {
		mySpace.findViewById(button).performClick();
		Dialog offer = dialog();
		offer.findViewById(payButton).performClick();
		assertFalse(offer.isShowing());
		idle();
		return toast();
	}

	@Test
	public void purchaseDialogsChargeTheirPricesAndTheBillingAnswersUnpaid() throws Exception {
		loggedIn("amy", 0);
		mySpace();
		// With no payment made, each offer answers unpaid with its name and price, and vipType
		// stays 0 both in App.app.user and in the stored current user.
		assertEquals("支付未完成：终生Vip音频会员 19.9元", pay(R.id.get_vip_mp3_btn, R.id.open_vip_btn));
		assertEquals("支付未完成：终生Vip视频会员 29.9元", pay(R.id.get_vip_vedio_btn, R.id.open_vip_btn));
		assertEquals("支付未完成：终生音频+视频会员 35.9元", pay(R.id.get_vip_voice_vedio_btn, R.id.open_vip_btn));
		assertEquals(0, App.app.user.getVipType());
		assertEquals(0, BmobUser.getCurrentUser(UserEntity.class).getVipType());
	}

	@Test
	public void anOpenPromotionSetsTheVideoAndCombinedOffers() throws Exception {
		// One open promotion: its content fills the banner, its button text replaces the video
		// offer's pay label and its price replaces the combined price.
		table("SalesEntity", "[{'objectId':'3NCd6660','isOpen':true,'salesContent':'Half price!','salesBtnText':'Buy at 9.9','salesPrice':9.9}]");
		loggedIn("amy", 1);
		mySpace();
		assertTrue(shown(R.id.sales_layout));
		assertEquals("Half price!", text(R.id.salesContent_text));
		mySpace.findViewById(R.id.get_vip_vedio_btn).performClick();
		assertEquals("Buy at 9.9", ((TextView) dialog().findViewById(R.id.open_vip_btn)).getText().toString());
		// The combined offer reached from the video dialog quotes the promotion price, and paying
		// it reports that price.
		dialog().findViewById(R.id.open_vv_vip_btn).performClick();
		assertTrue(((TextView) dialog().findViewById(R.id.open_voice_vedio_item03_text)).getText().toString().contains("9.9元"));
		dialog().findViewById(R.id.open_vip_btn).performClick();
		idle();
		assertEquals("支付未完成：终生音频+视频会员 9.9元", toast());

		// The cancel button hides the banner.
		mySpace.findViewById(R.id.sales_cancel_btn).performClick();
		assertFalse(shown(R.id.sales_layout));
	}

	private void paid(PayResultListener listener) {
		// Calls the listener's finish callback with a success result directly, then lets queued
		// work run.
		listener.onPayFinish(tabs, "20260801120000", 0, "支付成功", 1, 1f, "vip");
		idle();
	}

	/**
	 * Rules as checked here: MyPayResultListener turns 3 into 4 and 0 into 1;
	 * VedioPayResultListener turns 1 into 4 and 0 into 3; VoiceVedioPayResultListener turns 0 into
	 * 4.
	 */
	@Test
	public void aPaidResultRaisesTheVipTypeByTheListenersRules() throws Exception {
		loggedIn("amy", 3);
		mySpace();
		paid(new MyPayResultListener());
		assertEquals(4, BmobUser.getCurrentUser(UserEntity.class).getVipType());
		assertEquals("终生Vip音频+视频会员", text(R.id.vip_type_textview));

		// A fresh login per case, so each rule starts from vipType 0.
		loggedIn("ben", 0);
		mySpace();
		paid(new MyPayResultListener());
		assertEquals(1, App.app.user.getVipType());
		paid(new VedioPayResultListener());
		assertEquals(4, App.app.user.getVipType());

		loggedIn("cat", 0);
		mySpace();
		paid(new VedioPayResultListener());
		assertEquals(3, App.app.user.getVipType());
		assertEquals("终生Vip视频会员", text(R.id.vip_type_textview));

		loggedIn("dan", 0);
		mySpace();
		paid(new VoiceVedioPayResultListener());
		assertEquals(4, BmobUser.getCurrentUser(UserEntity.class).getVipType());
	}

	@Test
	public void promotionBannersFollowEachScreensRules() throws Exception {
		// Two open promotions under different object ids; one feeds the lessons page banner and
		// the other the videos page banner.
		table("SalesEntity", "[{'objectId':'cIKnYYYb','isOpen':true,'salesContent':'Lesson sale'},"
				+ "{'objectId':'3NCd6660','isOpen':true,'salesContent':'Video sale'}]");
		// Logged out, neither banner shows.
		mySpace();
		assertFalse(page(R.id.main_chapter_listview).findViewById(R.id.sales_layout).isShown());
		assertFalse(shown(R.id.sales_layout));

		// With vipType 2 the lessons page shows its banner while my-space keeps its banner GONE;
		// the videos tab shows its own banner, which its cancel button hides.
		loggedIn("amy", 2);
		mySpace();
		View lessons = page(R.id.main_chapter_listview);
		assertEquals(View.VISIBLE, lessons.findViewById(R.id.sales_layout).getVisibility());
		assertEquals("Lesson sale", ((TextView) lessons.findViewById(R.id.salesContent_text)).getText().toString());
		assertEquals(View.GONE, mySpace.findViewById(R.id.sales_layout).getVisibility());
		tabs.findViewById(R.id.main_tab_vedio_btn).performClick();
		idle();
		View videos = page(R.id.main_vchapter_listview);
		assertEquals(View.VISIBLE, videos.findViewById(R.id.sales_layout).getVisibility());
		videos.findViewById(R.id.sales_cancel_btn).performClick();
		assertEquals(View.GONE, videos.findViewById(R.id.sales_layout).getVisibility());
	}

	@Test
	public void aNewerServerVersionOpensTheUpdateDialogAndTheBadge() throws Exception {
		// Version code 13 is above the 12 that the next test treats as current, so the update
		// dialog opens with the server's text.
		table("AppVersionUpdate", "[{'objectId':'fY8WAAAs','AppName':'征服英语','AppVer':'3.0','AppVerCode':13,"
				+ "'AppUpdateText':'New lessons','AppDownUrl':'http://down.example/app.apk'}]");
		mySpace();
		Dialog update = dialog();
		assertTrue(update.isShowing());
		assertEquals("New lessons", ((TextView) update.findViewById(R.id.app_update_text)).getText().toString());
		// Cancelling keeps the new-version badge; the update row then reopens the dialog, and
		// submit starts a view intent for the server's download address.
		update.findViewById(R.id.update_cancel_btn).performClick();
		assertTrue(shown(R.id.new_ver_img));
		mySpace.findViewById(R.id.update_btn_layout).performClick();
		dialog().findViewById(R.id.update_submit_btn).performClick();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://down.example/app.apk", view.getDataString());
	}

	@Test
	public void theSameVersionSaysUpToDate() throws Exception {
		table("AppVersionUpdate", "[{'objectId':'fY8WAAAs','AppVerCode':12}]");
		mySpace();
		// No dialog, or one without an update button, counts as no update prompt.
		assertTrue(dialog() == null || dialog().findViewById(R.id.update_submit_btn) == null);
		assertFalse(shown(R.id.new_ver_img));
		mySpace.findViewById(R.id.update_btn_layout).performClick();
		assertEquals("已经是最新版本啦", toast());
	}

	@Test
	public void shareFeedbackAboutAndThePagesButtons() throws Exception {
		mySpace();
		// Share goes out as a chooser wrapping an intent whose text begins with the app name in
		// brackets.
		mySpace.findViewById(R.id.share_btn).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("【征服英语】"));

		// Feedback and about each open an alert dialog; the about text holds the app name and
		// version.
		mySpace.findViewById(R.id.feedback_btn).performClick();
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		mySpace.findViewById(R.id.about_us_btn).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(about).getMessage().toString().contains("应用名称：征服英语"));
		assertTrue(shadowOf(about).getMessage().toString().contains("版本：V2.1.2"));

		// Downloads opens the downloaded-videos list; the music button opens the web page activity
		// with its heading extra set.
		mySpace.findViewById(R.id.down_recources_btn).performClick();
		assertEquals(DownAlreadyListActivity.class.getName(), nextStarted().getComponent().getClassName());
		mySpace.findViewById(R.id.music_fm_btn).performClick();
		assertEquals("学霸原版英语", nextStarted().getStringExtra("FanyiTitle"));
	}
}
