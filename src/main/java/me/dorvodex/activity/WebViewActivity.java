/*
 * Displays the page whose URL arrives in the url extra, with zoom controls, JavaScript off and a
 * progress bar that follows loading. The back key closes the screen.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bengbuyuhang.meinvdashengjiao.R;

public class WebViewActivity extends Activity {
	private ProgressBar progressBar;
	private String urlString;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window features are requested before setContentView, which they must be to take
		// effect.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		urlString = getIntent().getExtras().getString("url");
		progressBar = (ProgressBar) findViewById(R.id.webview_progress);
		progressBar.setIndeterminate(false);
		mWebView = (WebView) findViewById(R.id.detail_webview);
		mWebView.loadUrl(urlString);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(false);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				Log.d("CUI", "onprogress" + progress);
				// Shows the bar again when a later load reports progress after an earlier one hid
				// it, and hides the bar at 100.
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(progress);
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning the default result leaves link loading to the WebView itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale,
									   float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				Log.d("CUI", "onScaleeee");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes the activity instead of stepping through the WebView's history, so
		// pages opened inside are not revisited with back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
