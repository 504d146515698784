/*
 * Covers the splash screen ShanpingActivity. It must wait its delay, then start MainActivity with
 * an empty "keyword" list and finish. It must show a network dialog only when both Wi-Fi and
 * mobile report disconnected. It must also show a ping.png saved earlier in
 * FileUtils.getImageFilePath() and start push with an API key, which shows up in the "CUI" log.
 * Each case builds its own activity.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.veldalin.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShanpingActivityTest {

	@Test
	public void splashOpensMainActivityAfterItsDelay() {
		ActivityController<ShanpingActivity> controller = Robolectric.buildActivity(ShanpingActivity.class).setup();
		ShanpingActivity splash = controller.get();
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Advancing the main looper by 1500 ms must run the delayed launch, and the null check
		// above shows nothing starts sooner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringArrayListExtra("keyword").isEmpty());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void networkDialogShowsOnlyWhenOffline() {
		Robolectric.buildActivity(ShanpingActivity.class).setup();
		// Robolectric's default network is connected, so the first build shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are set to disconnected so that no connection of either type
		// remains.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		Robolectric.buildActivity(ShanpingActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void downloadedSplashPictureShowsAndPushGetsTheApiKey() throws Exception {
		// ping.png in the image directory is where the splash looks for a downloaded picture.
		FileOutputStream out = new FileOutputStream(new File(FileUtils.getImageFilePath(), "ping.png"));
		// The 5 px width is distinct, so the width check below ties the shown image to this file.
		Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ShanpingActivity splash = Robolectric.buildActivity(ShanpingActivity.class).setup().get();
		ImageView image = (ImageView) splash.findViewById(R.id.splashimage);
		assertEquals(5, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// The push stand-in logs the key it was started with.
		assertTrue(ShadowLog.getLogsForTag("CUI").stream().anyMatch(l -> l.msg.endsWith("api_key placeholder_api_key")));
	}
}
