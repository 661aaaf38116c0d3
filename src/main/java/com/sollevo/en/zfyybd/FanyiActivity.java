/*
 * Shows one web page, whose address and heading come from the launching intent, in a WebView with
 * JavaScript and zoom on and a refresh button. loadPage is the single path for both the first load
 * and refreshes: it checks the network, shows the loading dialog and arms an 8-second fallback on
 * mHandler that closes the dialog if onPageFinished has not. After the first page finishes,
 * isLoadfirst turns refreshes into reloads of whatever page is current rather than fanyiUrl.
 */
package com.sollevo.en.zfyybd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.sollevo.en.zfyybd.utils.TestNet;
import com.sollevo.en.zfyybd.view.CustomProgressDialog;

/**
 * A web page with its title (extras fanyiUrl and FanyiTitle); the activity form of
 * OnLineLearnFragment, without ads.
 */
public class FanyiActivity extends Activity implements View.OnClickListener {
	/**
	 * Message code that the fallback timer posts to mHandler.
	 */
	public final int DIALOG_DISMISS = 1;
	private String fanyiUrl;
	private WebView webview;
	private TextView fanyi_title_text, jz_tishi_text;
	private CustomProgressDialog mCustomProgressDialog;
	/**
	 * Stays true until the first onPageFinished; while true, loadPage loads fanyiUrl instead of
	 * reloading.
	 */
	private boolean isLoadfirst = true;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fanyi);
		fanyiUrl = getIntent().getStringExtra("fanyiUrl");
		jz_tishi_text = (TextView) findViewById(R.id.jz_tishi_text);
		fanyi_title_text = (TextView) findViewById(R.id.fanyi_title_text);
		fanyi_title_text.setText(getIntent().getStringExtra("FanyiTitle"));
		Button refresh_web_btn = (Button) findViewById(R.id.refresh_web_btn);
		refresh_web_btn.setOnClickListener(this);
		mCustomProgressDialog = CustomProgressDialog.createProDialog(this);
		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The check matters because the fallback timer may already have closed the dialog.
				if (mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismiss();
				}
				isLoadfirst = false;
				super.onPageFinished(view, url);
			}
		});
		loadPage();
	}

	private void loadPage() {
		// Offline, the hint text is shown and neither the dialog nor the timer is started;
		// isNetworkAvailable also shows its own toast.
		if (!TestNet.isNetworkAvailable(this)) {
			jz_tishi_text.setVisibility(View.VISIBLE);
			return;
		}
		jz_tishi_text.setVisibility(View.GONE);
		mCustomProgressDialog.show();
		// Fallback: if the page never finishes, the dialog still closes 8000 ms after this call.
		mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 8 * 1000);
		if (isLoadfirst) {
			webview.loadUrl(fanyiUrl);
		} else {
			webview.reload();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.refresh_web_btn) {
			loadPage();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The isShowing check makes a late timer do nothing when onPageFinished already closed
			// the dialog.
			if (msg.what == DIALOG_DISMISS && mCustomProgressDialog.isShowing()) {
				mCustomProgressDialog.dismiss();
			}
		}
	};

	public void back(View view) {
		finish();
	}
}
