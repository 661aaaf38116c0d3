/*
 * Plays a web video by wrapping the "vedioUrl" extra in an HTML iframe and loading that markup
 * into a fullscreen landscape WebView. onCreate reads the extra in getIntents before initView
 * loads the markup. The back key first steps back through the WebView history, and the WebView's
 * pause, resume and destroy follow the activity lifecycle.
 */
package com.sollevo.en.zfyybd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.message.PushAgent;

/**
 * web播放视频
 */
public class VedioPlayActivity extends Activity {
	
	/**
	 * 输出日志用的TAG
	 */
	public final String TAG = "VedioPlayActivity";
	private WebView webview;
	String vedioUrl;
	public String url;
	VedioPlayActivity mActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_vedio_play);
		getIntents();
		initView();
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 获取意图，获取传递过来的视频地址
	 */
	public void getIntents() {
		vedioUrl = getIntent().getExtras().getString("vedioUrl");
		 // The URL is HTML-encoded so a quote in it cannot end the src attribute early; a null
		 // extra gives an empty src.
		 url = "<iframe height=95% width=100% src=\""+TextUtils.htmlEncode(vedioUrl == null ? "" : vedioUrl)+"\" frameborder=0 allowfullscreen style=background-color=transparent></iframe>";

	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		webview = (WebView) findViewById(R.id.webview);
		  // Colour 0 is fully transparent, so the page's transparent iframe shows the window
		  // behind it.
		  webview.setBackgroundColor(0); // 设置背景色
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// Plugins and JavaScript are turned on so the embedded player can run.
		webSettings.setPluginState(PluginState.ON);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
			}
		});
		// A null base URL with UTF-8 markup loads the iframe string as the whole page.
		webview.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through pages opened inside the WebView before it leaves the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		// Leaving by the back key destroys the WebView here; other ways out do it in onDestroy.
		if(keyCode == KeyEvent.KEYCODE_BACK && webview!=null){
			webview.destroy();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		webview.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webview.onResume();
	}

	@Override
	protected void onDestroy() {
		// Destroys the WebView before the activity's own teardown.
		webview.destroy();
		super.onDestroy();
	}
}
