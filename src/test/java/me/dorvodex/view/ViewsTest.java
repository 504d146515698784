/*
 * Checks that FooterView's states show either the progress or the retry button, or hide the whole
 * footer, and that retry clicks reach the footer's own listener; then checks that randarView's
 * sweep angle moves by -2 per draw only while it is started.
 */
package me.dorvodex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void footerViewStatesAndRetryClick() {
		FooterView footer = new FooterView(context);
		View progress = footer.findViewById(R.id.footer_loading);
		View retry = footer.findViewById(R.id.footview_button);
		TextView text = (TextView) footer.findViewById(R.id.footview_text);
		// A new footer starts in LOADING, with progress shown and retry hidden.
		assertEquals(FooterView.LOADING, footer.getStatus());
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(View.GONE, retry.getVisibility());

		footer.setStatus(FooterView.BADNETWORK);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals("网络连接有问题", text.getText().toString());
		final int[] clicks = new int[1];
		retry.performClick();
		// With no listener set, a retry click changes nothing.
		assertEquals(0, clicks[0]);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks[0]++;
			}
		});
		// Both clicks reach the footer's listener, so retry forwards to it, which makes 2 in all.
		retry.performClick();
		footer.performClick();
		assertEquals(2, clicks[0]);

		// MORE hides retry but keeps the text that BADNETWORK set.
		footer.setStatus(FooterView.MORE);
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals("网络连接有问题", text.getText().toString());
		footer.setStatus(FooterView.HIDE);
		assertEquals(View.GONE, footer.getVisibility());
		footer.setStatus(FooterView.LOADING);
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void radarSweepTurnsUntilStoppedAndAgainWhenStarted() {
		randarView radar = new randarView(context);
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		radar.draw(canvas);
		// Trace: one draw gives -2, a draw while stopped keeps -2, and after setStart the next
		// draw reaches -4.
		assertEquals(-2f, radar.degree, 0f);
		radar.setStop();
		radar.draw(canvas);
		assertEquals(-2f, radar.degree, 0f);
		radar.setStart();
		radar.draw(canvas);
		assertEquals(-4f, radar.degree, 0f);
		assertTrue(radar.bitmap.getWidth() == radar.radarBitmap.getWidth());
	}
}
