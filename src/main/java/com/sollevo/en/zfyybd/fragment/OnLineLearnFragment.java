/*
 * Shows an online learning web page in a WebView with back and refresh buttons, along with banner
 * and interstitial ads. The layout is inflated in onCreateView, and onActivityCreated sets the
 * start URL and title. The first time the fragment becomes visible, setUserVisibleHint sets up the
 * banner and then the views, and the page loads only if the network is available. A progress
 * dialog covers each load and closes either when the page finishes or through a Handler message 8
 * seconds later. Both ad kinds are skipped until the app has been entered twice, and for logged-in
 * users whose VIP type is not 0.
 */
package com.sollevo.en.zfyybd.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.utils.TestNet;
import com.sollevo.en.zfyybd.view.CustomProgressDialog;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

public class OnLineLearnFragment extends Fragment implements View.OnClickListener{
	private Button refresh_web_btn,en_yuanban_btn;	//回退、刷新
	private String url_yuanban,fanyiUrl,url_xueba,fanyiTitle,url_xuebaTitle,url_yuanbanTitle;
	private WebView webview;	//在线学习
	private CustomProgressDialog mCustomProgressDialog;	//等待对话框
	/**
	 * The load code posts this message with an 8 second delay, so the dialog still closes if the
	 * page never finishes loading.
	 */
	public final int DIALOG_DISMISS = 1;	//进度对话框消失
	private TextView fanyi_title_text,jz_tishi_text;//标题,显示网络未连接通知
	public int into_app_number = 0;
	/**
	 * The refresh button reads this flag; it is cleared by the first onPageFinished.
	 */
	private boolean isLoadfirst = true;//webview是否第一次加载
	private View viewRoot;
	/**
	 * Makes the banner and view setup run only on the first visible call, so later tab switches
	 * don't reload the page.
	 */
	private boolean isVisibleHint = false;
	
	public SharedPreferences settingPreferences;
	
	ViewGroup bannerContainer;
	BannerView bv;
	boolean isShowAD = false;//是否已经显示过广告
	/**
	 * This counter is never reset, so once it passes 22 no more interstitials are requested from
	 * back presses.
	 */
	int backNum = 0;//回退次数,用于控制插屏广告的显示
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.activity_online_learn, null);
		return viewRoot;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only fanyiUrl is loaded, both by initView and by refresh before the first page finishes.
		url_yuanban = "http://3g.en8848.com.cn/";
		fanyiUrl = "http://3g.en8848.com.cn/";
		url_xuebaTitle = fanyiTitle = url_yuanbanTitle = "在线教育";
		super.onActivityCreated(savedInstanceState);
	}
	


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This relies on viewRoot already being inflated, because both init methods look up views
		// in it.
		if(isVisibleToUser&&!isVisibleHint){
			initBanner();
			initView();//页面控件初始化
			isVisibleHint = true;
		}
		
		super.setUserVisibleHint(isVisibleToUser);
	}


	/**
	 * 初始化广点通广告
	 */
	private void initBanner(){
		// into_app_number below 2 (for example 1) returns before any banner is created.
		if (App.app.into_app_number<2) {//进入应用两次后才加载广告
			return;
		}
		if (App.app.user != null) {//只给未登录或非VIP用户加载广告
			if (App.app.user.getVipType() != 0) {
				return;
			}
		}
		// The banner is added to this container and then loaded.
		bannerContainer = (LinearLayout) viewRoot.findViewById(R.id.AdLinearLayout);
		
		bv = new BannerView(getActivity(), ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
		bv.setRefresh(30);
		bv.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(int arg0) {

			}

			@Override
			public void onADReceiv() {

			}
		});
		
		bannerContainer.addView(bv);
		bv.loadAD();
		
	}
	
	/**
	 * 页面控件初始化
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		
		jz_tishi_text = (TextView)viewRoot.findViewById(R.id.jz_tishi_text);
		mCustomProgressDialog = CustomProgressDialog.createProDialog(getActivity());
		refresh_web_btn = (Button)viewRoot.findViewById(R.id.refresh_web_btn);
		fanyi_title_text = (TextView)viewRoot.findViewById(R.id.fanyi_title_text);
		fanyi_title_text.setText(fanyiTitle);
		en_yuanban_btn = (Button)viewRoot.findViewById(R.id.en_yuanban_btn);
		en_yuanban_btn.setOnClickListener(this);		
		refresh_web_btn.setOnClickListener(this);
		
		webview = (WebView)viewRoot.findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webview.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//使得网页在本页面打开
				view.loadUrl(url);

				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
		});
		// When a page finishes, this client closes the dialog and clears isLoadfirst, which
		// switches refresh from loadUrl to reload.
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				if(mCustomProgressDialog!=null&&mCustomProgressDialog.isShowing())
					mCustomProgressDialog.dismiss();
				mCustomProgressDialog.dismiss();
				isLoadfirst = false;
				super.onPageFinished(view, url);
			}
		});
		// With no network, only the notice is shown and nothing loads; the refresh button retries
		// the load later.
		if(!TestNet.isNetworkAvailable(getActivity())){
			jz_tishi_text.setVisibility(View.VISIBLE);
		}else{
			mCustomProgressDialog.show();
			mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 8 * 1000);	
			webview.loadUrl(fanyiUrl);
			
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.en_yuanban_btn:
			this.webview.goBack();//回退
			
			backNum ++;
			// Ads fire on presses 1, 4, 7 … 22, the values with backNum % 3 == 1 up to 22, which
			// makes eight chances in all; for example, press 4 shows an ad and press 5 does not.
			switch (backNum) {
			case 1:
				showAD();
				break;
			case 4:
				showAD();
				break;
			case 7:
				showAD();
				break;
			case 10:
				showAD();
				break;
			case 13:
				showAD();
				break;
			case 16:
				showAD();
				break;
			case 19:
				showAD();
				break;
			case 22:
				showAD();
				break;

			default:
				break;
			}
			
			break;
			
		case R.id.refresh_web_btn:
			// The notice is hidden again only when the network is back, before the new load
			// starts.
			if(!TestNet.isNetworkAvailable(getActivity())){
				jz_tishi_text.setVisibility(View.VISIBLE);
			}else{
				jz_tishi_text.setVisibility(View.GONE);
				mCustomProgressDialog.show();
				mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 8 * 1000);	
				// Until one page has finished there is nothing to reload, so the start URL is
				// loaded; after that, reload refreshes whatever page the user has navigated to.
				if (isLoadfirst) {
					webview.loadUrl(fanyiUrl);
				}else {
					webview.reload();
				}
			}
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * 初始化插屏广告对象
	 */
	InterstitialAD iad;
	/**
	 * Creates the interstitial lazily and keeps one instance, which every showAD call reuses.
	 */
	private InterstitialAD getIAD() {
		if (iad == null) {
			iad = new InterstitialAD(getActivity(), "YOUR_GDT_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
		}
		return iad;
	}

	/**
	 * 加载插屏广告
	 */
	private void showAD() {
		if (App.app.into_app_number<2) {//进入应用两次后才加载广告
			return;
		}
		
		if (App.app.user != null) {//只给未登录或非VIP用户加载广告
			if (App.app.user.getVipType() != 0) {
				return;
			}
		}
		// A new listener is set on every call; the ad is shown only after it is received, and
		// isShowAD is set at that point.
		getIAD().setADListener(new AbstractInterstitialADListener() {
			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
			}
			@Override
			public void onADReceive() {
				Log.i("AD_DEMO", "onADReceive");
				iad.show();
				isShowAD = true;
			}
		});
		iad.loadAD();
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DIALOG_DISMISS:// 取消进度条
				if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismiss();
				}
				
				break;
			default:
				break;
			}
		};

	};
}
