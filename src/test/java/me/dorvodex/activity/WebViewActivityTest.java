/*
 * Checks WebViewActivity. It loads the "url" extra into its WebView, and its WebChromeClient hides
 * the progress bar at 100 and shows it with the given value below that. The test drives progress
 * by calling the client directly through the WebView shadow, then sends back to finish the
 * activity.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bengbuyuhang.meinvdashengjiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void loadsTheUrlShowsProgressAndBackCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("url", "http://pics.example/page/1");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.detail_webview);
		ProgressBar bar = (ProgressBar) activity.findViewById(R.id.webview_progress);
		assertEquals("http://pics.example/page/1", shadowOf(web).getLastLoadedUrl());

		// Going to 100 and then back to 40 checks that visibility follows every update, not only
		// the first one.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());

		// onKeyDown is called directly instead of dispatching a key, so this checks the activity's
		// own back handling.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
