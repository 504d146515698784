/*
 * Tests RecommendAppActivity's app list and its download flow. With TestBackend running, a row's
 * download button hides itself and a progress text appears. When the adapter reuses that row view
 * for another app, the progress moves to whichever view now shows the downloading app, so only
 * that view reaches 100%. The finished download starts a package-install view intent on the saved
 * apk. A package-added broadcast afterwards sets FileUtil's downloaded flag.
 */
package com.dorvodex.fragmentactivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.util.FileUtil;

import me.dorvodex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppActivityTest {

	@Test
	public void listsTheAppsNewestFirst() {
		RecommendAppActivity screen = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) screen.findViewById(R.id.altlas_lv);
		// Three apps. The first and last names fix the newest-first order.
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("记账本", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		assertEquals("天气日历", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.app_name)).getText().toString());
		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aDownloadShowsItsProgressSavesTheApkAndItsInstallIsNoticed() throws Exception {
		TestBackend.start();
		final RecommendAppActivity screen = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
		final ListView lv = (ListView) screen.findViewById(R.id.altlas_lv);
		TestBackend.idleUntil(() -> lv.getAdapter().getCount() == 3);
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.download).performClick();
		// The original row's progress view is kept so it can be checked after the adapter reuses
		// the row.
		TextView progress = (TextView) row.findViewById(R.id.progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.download).getVisibility());
		// Scrolled on, the row shows another app with its button; the progress goes to the app's new row.
		lv.getAdapter().getView(1, row, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.download).getVisibility());
		assertEquals(View.GONE, progress.getVisibility());
		// A fresh view for app 0 picks up the running download's progress.
		TextView moved = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.progress);
		assertEquals(View.VISIBLE, moved.getVisibility());
		// The install activity starts only when the download completes.
		TestBackend.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("100%", moved.getText().toString());
		// The reused view stays at 0%, so progress updates never reach a view showing another app.
		assertEquals("0%", progress.getText().toString());
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file must match the backend's apk byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/files/jizhang.apk")),
				Files.readAllBytes(Paths.get(install.getData().getPath())));

		// Sent after the install intent, as the system would once the app has been installed.
		screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.jizhang")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FileUtil.getIsDownload(screen));
	}
}
