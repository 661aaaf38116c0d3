/*
 * Shows the personal-center screen. It reads the cached Bmob user into the shared App.app.user,
 * then switches between the logged-out and logged-in layouts and marks which VIP perks the user's
 * vipType unlocks. After the views are bound, two asynchronous Bmob lookups run: one fetches a
 * promotion record that is shown only to logged-in users with vipType below 2, and the other
 * fetches version data that sets isAppVerNew for the update row. The register and login dialogs
 * report back through handler with REGISTER_SUCCESS or LOGIN_SUCCESS, which re-renders the user
 * section and fetches the promotion again. REFRESH_USER_INFO, reachable through the static
 * mhandler, only re-renders.
 */
package com.sollevo.en.zfyybd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.sollevo.en.zfyybd.DownAlreadyListActivity;
import com.sollevo.en.zfyybd.FanyiActivity;
import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.entity.AppVersionUpdate;
import com.sollevo.en.zfyybd.entity.SalesEntity;
import com.sollevo.en.zfyybd.entity.UserEntity;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.view.LoginDialog;
import com.sollevo.en.zfyybd.view.MarqueeTextView;
import com.sollevo.en.zfyybd.view.RegisterDialog;
import com.umeng.message.PushAgent;

/**
 * 个人中心
 *
 */
public class MySpceFragment extends Fragment implements View.OnClickListener {
	/**
	 * Message codes handed to the dialogs and dispatched in handler.handleMessage, so their values
	 * must stay distinct.
	 */
	public static final int REGISTER_SUCCESS = 1;
	public static final int LOGIN_SUCCESS = 2;
	public static final int REFRESH_USER_INFO = 3;
	/**
	 * Static copy of handler, assigned in onActivityCreated; it always points at the most recently
	 * created instance of this fragment.
	 */
	public static Handler mhandler;
	Button register_btn, login_btn;
	TextView logout_btn, feedback_btn, about_us_btn, share_btn,
			down_recources_btn, music_fm_btn;
	private ImageView new_ver_img;
	RelativeLayout user_nologin_layout, get_vip_mp3_btn, get_vip_vedio_btn,
			get_vip_voice_vedio_btn, update_btn_layout;
	LinearLayout user_logined_layout, get_vip_layout;

	TextView vip_type_textview, username_textview;
	ImageView noad_vip_icon, vedio_down_icon, mp3_vip_icon, vedio_vip_icon;
	private RelativeLayout sales_layout;
	private ImageButton sales_cancel_btn;
	private MarqueeTextView salesContent_text;
	/**
	 * Holds the last promotion record that passed the display check in getSalesContent and stays
	 * null otherwise; it is passed to the VIP purchase dialogs.
	 */
	private SalesEntity salesEntity = null;

	private View viewRoot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent view; viewRoot is kept because initView looks up every widget
		// from it.
		viewRoot = inflater.inflate(R.layout.activity_my_spce, null);
		return viewRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Published before any asynchronous work starts, so the handler is reachable by the time a
		// dialog or callback needs it.
		mhandler = handler;

		// Must run first, because setViewData and both query callbacks dereference the widget
		// fields that initView assigns.
		initView();

		// An exception in any of these steps skips the steps after it without a message; for
		// example, a failure in setViewData means neither the promotion query nor the version
		// query is sent.
		try {
			setViewData();
			getSalesContent();
			updateVer();
			PushAgent.getInstance(getActivity()).onAppStart();
		} catch (Exception e) {
		}
		super.onActivityCreated(savedInstanceState);
	}

	public void initView() {
		sales_layout = (RelativeLayout) viewRoot.findViewById(R.id.sales_layout);
		salesContent_text = (MarqueeTextView) viewRoot.findViewById(R.id.salesContent_text);
		sales_cancel_btn = (ImageButton) viewRoot.findViewById(R.id.sales_cancel_btn);

		user_nologin_layout = (RelativeLayout) viewRoot
				.findViewById(R.id.user_nologin_layout);
		user_logined_layout = (LinearLayout) viewRoot
				.findViewById(R.id.user_logined_layout);
		get_vip_layout = (LinearLayout) viewRoot
				.findViewById(R.id.get_vip_layout);

		username_textview = (TextView) viewRoot
				.findViewById(R.id.username_textview);
		vip_type_textview = (TextView) viewRoot
				.findViewById(R.id.vip_type_textview);
		noad_vip_icon = (ImageView) viewRoot.findViewById(R.id.noad_vip_icon);
		vedio_down_icon = (ImageView) viewRoot
				.findViewById(R.id.vedio_down_icon);
		mp3_vip_icon = (ImageView) viewRoot.findViewById(R.id.mp3_vip_icon);
		vedio_vip_icon = (ImageView) viewRoot
				.findViewById(R.id.vedio_vip_icon);

		register_btn = (Button) viewRoot.findViewById(R.id.register_btn);
		login_btn = (Button) viewRoot.findViewById(R.id.login_btn);

		get_vip_mp3_btn = (RelativeLayout) viewRoot
				.findViewById(R.id.get_vip_mp3_btn);
		get_vip_vedio_btn = (RelativeLayout) viewRoot
				.findViewById(R.id.get_vip_vedio_btn);
		get_vip_voice_vedio_btn = (RelativeLayout) viewRoot
				.findViewById(R.id.get_vip_voice_vedio_btn);

		logout_btn = (TextView) viewRoot.findViewById(R.id.logout_btn);

		feedback_btn = (TextView) viewRoot.findViewById(R.id.feedback_btn);
		about_us_btn = (TextView) viewRoot.findViewById(R.id.about_us_btn);
		share_btn = (TextView) viewRoot.findViewById(R.id.share_btn);

		update_btn_layout = (RelativeLayout) viewRoot
				.findViewById(R.id.update_btn_layout);
		down_recources_btn = (TextView) viewRoot
				.findViewById(R.id.down_recources_btn);
		music_fm_btn = (TextView) viewRoot.findViewById(R.id.music_fm_btn);

		new_ver_img = (ImageView) viewRoot.findViewById(R.id.new_ver_img);
		// The new-version badge starts hidden; only a successful version query that finds a higher
		// server code makes it visible.
		new_ver_img.setVisibility(View.GONE);

		// Every click goes through onClick, which dispatches on the view id; a view that is not
		// registered here never reaches it.
		register_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		get_vip_mp3_btn.setOnClickListener(this);
		get_vip_vedio_btn.setOnClickListener(this);
		logout_btn.setOnClickListener(this);
		feedback_btn.setOnClickListener(this);
		about_us_btn.setOnClickListener(this);
		sales_cancel_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		update_btn_layout.setOnClickListener(this);
		down_recources_btn.setOnClickListener(this);
		get_vip_voice_vedio_btn.setOnClickListener(this);
		music_fm_btn.setOnClickListener(this);

	}

	public void setViewData() {
		// 获取当前用户
		App.app.user = BmobUser.getCurrentUser(UserEntity.class);
		// In the logged-out state, only the register and login area is shown, and the VIP and
		// logout controls are hidden.
		if (App.app.user == null) {
			user_nologin_layout.setVisibility(View.VISIBLE);
			user_logined_layout.setVisibility(View.GONE);
			get_vip_layout.setVisibility(View.GONE);
			logout_btn.setVisibility(View.GONE);
		} else {
			logout_btn.setVisibility(View.VISIBLE);
			get_vip_layout.setVisibility(View.VISIBLE);
			user_nologin_layout.setVisibility(View.GONE);
			user_logined_layout.setVisibility(View.VISIBLE);

			username_textview.setText(App.app.user.getUsername());

			// vipType selects the label, which purchase buttons remain visible, and whether each
			// perk icon is gray or colored. For example, type 1 hides the audio button, keeps the
			// video and combined buttons, and colors every icon except the video icon. Types 2 and
			// 4 render identically. Any other value leaves the views as they were before.
			switch (App.app.user.getVipType()) {
			case 0:
				vip_type_textview.setText("普通会员");
				get_vip_mp3_btn.setVisibility(View.VISIBLE);
				get_vip_vedio_btn.setVisibility(View.VISIBLE);
				get_vip_voice_vedio_btn.setVisibility(View.VISIBLE);

				noad_vip_icon.setBackgroundResource(R.drawable.vip_noad_gray_icon);
				vedio_down_icon
						.setBackgroundResource(R.drawable.vip_down_gray_icon);
				mp3_vip_icon.setBackgroundResource(R.drawable.vip_mp3_gray_icon);
				vedio_vip_icon
						.setBackgroundResource(R.drawable.vip_vedio_gray_icon);
				break;

			case 2:
				vip_type_textview.setText("终生Vip音频+视频会员");
				get_vip_mp3_btn.setVisibility(View.GONE);
				get_vip_vedio_btn.setVisibility(View.GONE);
				get_vip_voice_vedio_btn.setVisibility(View.GONE);

				noad_vip_icon.setBackgroundResource(R.drawable.vip_noad_icon);
				vedio_down_icon.setBackgroundResource(R.drawable.vip_down_icon);
				mp3_vip_icon.setBackgroundResource(R.drawable.vip_mp3_icon);
				vedio_vip_icon.setBackgroundResource(R.drawable.vip_vedio_icon);
				break;

			case 1:
				vip_type_textview.setText("终生Vip音频会员");
				get_vip_mp3_btn.setVisibility(View.GONE);
				get_vip_vedio_btn.setVisibility(View.VISIBLE);
				get_vip_voice_vedio_btn.setVisibility(View.VISIBLE);

				noad_vip_icon.setBackgroundResource(R.drawable.vip_noad_icon);
				vedio_down_icon.setBackgroundResource(R.drawable.vip_down_icon);
				mp3_vip_icon.setBackgroundResource(R.drawable.vip_mp3_icon);
				vedio_vip_icon
						.setBackgroundResource(R.drawable.vip_vedio_gray_icon);
				break;

			case 3:
				vip_type_textview.setText("终生Vip视频会员");
				get_vip_mp3_btn.setVisibility(View.VISIBLE);
				get_vip_vedio_btn.setVisibility(View.GONE);
				get_vip_voice_vedio_btn.setVisibility(View.VISIBLE);

				noad_vip_icon.setBackgroundResource(R.drawable.vip_noad_icon);
				vedio_down_icon.setBackgroundResource(R.drawable.vip_down_icon);
				mp3_vip_icon.setBackgroundResource(R.drawable.vip_mp3_gray_icon);
				vedio_vip_icon.setBackgroundResource(R.drawable.vip_vedio_icon);
				break;

			case 4:
				vip_type_textview.setText("终生Vip音频+视频会员");
				get_vip_mp3_btn.setVisibility(View.GONE);
				get_vip_vedio_btn.setVisibility(View.GONE);
				get_vip_voice_vedio_btn.setVisibility(View.GONE);

				noad_vip_icon.setBackgroundResource(R.drawable.vip_noad_icon);
				vedio_down_icon.setBackgroundResource(R.drawable.vip_down_icon);
				mp3_vip_icon.setBackgroundResource(R.drawable.vip_mp3_icon);
				vedio_vip_icon.setBackgroundResource(R.drawable.vip_vedio_icon);
				break;

			default:
				break;
			}

		}

	}

	// 获取促销内容
	public void getSalesContent() {
		// Fixed object id of the single promotion record that is fetched.
		String objectId = "3NCd6660";
		BmobQuery<SalesEntity> query = new BmobQuery<SalesEntity>();
		// The callback runs asynchronously, so it reads App.app.user as it is at completion time,
		// not at request time.
		query.getObject(objectId, new QueryListener<SalesEntity>() {
			@Override
			public void done(SalesEntity object, BmobException e) {
				if (e != null) {
					sales_layout.setVisibility(View.GONE);
				} else {
					if ((object != null) && (!"".equals(object))) {
						SalesEntity salesEntity = object;
						// The banner appears only when the record is open, a user is logged in and
						// vipType is 0 or 1. For example, a type 3 user fails the below-2 test and
						// sees no banner.
						if (salesEntity.isOpen() && (App.app.user != null)
								&& (App.app.user.getVipType() < 2)) {
							sales_layout.setVisibility(View.VISIBLE);
							salesContent_text
									.setText(salesEntity.getSalesContent());
							// The record is cached only when it is shown, so refreshSalesEntity
							// can redisplay it without a network call.
							MySpceFragment.this.salesEntity = salesEntity;
						} else {
							sales_layout.setVisibility(View.GONE);
						}
					} else {
						sales_layout.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Reapplies the same display rule to the cached record against the current user. With no
	 * cached record, it hides the banner and queries again only when the user would qualify.
	 */
	public void refreshSalesEntity() {
		if ((salesEntity != null) && (!"".equals(salesEntity))) {
			if (salesEntity.isOpen() && (App.app.user != null)
					&& (App.app.user.getVipType() < 2)) {
				sales_layout.setVisibility(View.VISIBLE);
				salesContent_text.setText(salesEntity.getSalesContent());
			} else {
				sales_layout.setVisibility(View.GONE);
			}
		} else {
			sales_layout.setVisibility(View.GONE);
			if ((App.app.user != null) && (App.app.user.getVipType() < 2)) {
				getSalesContent();
			}
		}
	}

	// -------------------------检查版本更新-----------------------
	AppVersionUpdate appVersionUpdate;
	/**
	 * Set only by the updateVer callback; it stays false until that query succeeds, so tapping the
	 * update row earlier reports the app as current.
	 */
	boolean isAppVerNew = false;

	public void updateVer() {
		// 查询版本更新信息
		BmobQuery<AppVersionUpdate> query = new BmobQuery<AppVersionUpdate>();
		// Fixed object id of the version record that is fetched.
		query.getObject("fY8WAAAs", new QueryListener<AppVersionUpdate>() {
			@Override
			public void done(AppVersionUpdate object, BmobException e) {
				if (e != null) {
					// The callback can arrive after the fragment has been detached; without an
					// activity, neither the toast nor the installed version code can be obtained.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "检查更新失败", Toast.LENGTH_LONG).show();
					}
				} else {
					appVersionUpdate = object;
					if (getActivity() != null) {
						int curCode = BaseUtils
								.getVersionCode(getActivity());
						int serverVerCode = object.getAppVerCode();
						// Compares the installed version code with the server's code. For example,
						// installed 12 and server 13 shows the badge and sets the flag; an equal
						// or higher installed code hides it.
						if (curCode < serverVerCode) {
							new_ver_img.setVisibility(View.VISIBLE);
							isAppVerNew = true;
						} else {
							new_ver_img.setVisibility(View.GONE);
							isAppVerNew = false;
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 免费注册
		case R.id.register_btn:
			RegisterDialog registerDialog = new RegisterDialog(getActivity());
			// handleMessage answers REGISTER_SUCCESS by re-rendering the user section and fetching
			// the promotion again.
			registerDialog.createDialog(handler, REGISTER_SUCCESS).show();
			break;
		// 立即登录
		case R.id.login_btn:
			LoginDialog loginDialog = new LoginDialog(getActivity());
			loginDialog.createDialog(handler, LOGIN_SUCCESS).show();
			break;
		// 促销取消按钮
		case R.id.sales_cancel_btn:
			sales_layout.setVisibility(View.GONE);
			break;
		// 成全音频vip
		case R.id.get_vip_mp3_btn:
			// salesEntity may be null here when no promotion was shown.
			BaseUtils.openClassDialog(getActivity(), salesEntity);
			break;
		// 成全视频vip
		case R.id.get_vip_vedio_btn:
			BaseUtils.openVedioClassDialog(getActivity(), salesEntity);
			break;

		// 成全音频+视频vip
		case R.id.get_vip_voice_vedio_btn:
			BaseUtils.openVoiceVedioClassDialog(getActivity(), salesEntity);
			break;

		// 下载资源
		case R.id.down_recources_btn:
			startActivity(new Intent(getActivity(),
					DownAlreadyListActivity.class));
			break;

		// 学霸原版英语
		case R.id.music_fm_btn:
			Intent fanyiIntent = new Intent(getActivity(), FanyiActivity.class);
			// Extra keys are case-sensitive, so the receiving activity must use exactly these
			// spellings.
			fanyiIntent.putExtra("fanyiUrl", "http://3g.en8848.com.cn/");
			fanyiIntent.putExtra("FanyiTitle", "学霸原版英语");
			startActivity(fanyiIntent);
			break;

		// 分享
		case R.id.share_btn:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"【"
									+ com.sollevo.en.zfyybd.utils.BaseUtils
											.getCurrentAppName(getActivity())
									+ "】海量音频、视频课程，您英语学习的良师益友！"
									+ "App下载地址："
									+ "http://app.mi.com/detail/31530?ref=search");
			sendIntent.setType("text/plain");
			// The chooser always shows the picker instead of reusing a default sharing app.
			startActivity(Intent.createChooser(sendIntent, "分享到"));
			break;

		// 意见反馈
		case R.id.feedback_btn:
			com.sollevo.en.zfyybd.utils.BaseUtils.show_dialog(getActivity(),
					"意见反馈", "　　请联系客服QQ:10000001，为您解决所有问题，我们竭诚为您服务。");
			break;

		// 关于我们
		case R.id.about_us_btn:
			com.sollevo.en.zfyybd.utils.BaseUtils
					.show_dialog(
							getActivity(),
							"关于我们",
							"应用名称："
									+ com.sollevo.en.zfyybd.utils.BaseUtils
											.getCurrentAppName(getActivity())
									+ "\n"
									+ "\n版本："
									+ "V"
									+ com.sollevo.en.zfyybd.utils.BaseUtils
											.getCurrentVersionName(getActivity())
									+ "\nQQ　客服：10000001" + "\nQQ学习交流群："
									+ "10000002(满)" + "\n10000003(群二)"
									+ "\n\n©2014 示例软件\nAll Rights Reserved.");
			break;

		// 更新
		case R.id.update_btn_layout:

			// appVersionUpdate is only used in the else branch, which runs only after a successful
			// query has set the flag to true and stored the record.
			if (!isAppVerNew) {
				com.sollevo.en.zfyybd.utils.BaseUtils.toast(getActivity(),
						"已经是最新版本啦");
			} else {
				com.sollevo.en.zfyybd.utils.BaseUtils.showAppNewVer(
						getActivity(), appVersionUpdate);
			}

			break;

		// 退出
		case R.id.logout_btn:
			// After logOut, reading the current user yields null, so setViewData renders the
			// logged-out layout. The promotion banner is hidden separately because setViewData
			// never touches it.
			BmobUser.logOut(); // 清除缓存用户对象
			App.app.user = BmobUser.getCurrentUser(UserEntity.class); // 现在的currentUser是null了
			setViewData();
			sales_layout.setVisibility(View.GONE);
			com.sollevo.en.zfyybd.utils.BaseUtils.toast(getActivity(),
					"退出登录成功！");
			break;

		default:
			break;
		}

	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the fragment, and messages run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 注册成功后的回调
			case REGISTER_SUCCESS:
				// A newly registered or logged-in user may now qualify for the promotion, so the
				// record is fetched again after the re-render.
				setViewData();// 刷新界面数据 ---刷新用户数据
				getSalesContent();// 促销信息
				break;

			// 登录成功后的回调
			case LOGIN_SUCCESS:
				setViewData();// 刷新界面数据 ---刷新用户数据
				getSalesContent();// 促销信息
				break;

			// 刷新用户数据
			case REFRESH_USER_INFO:
				// Only re-renders the user section; the promotion banner keeps its current state.
				setViewData();// 刷新界面数据 ---刷新用户数据
				break;

			default:
				break;
			}

		};
	};

}
