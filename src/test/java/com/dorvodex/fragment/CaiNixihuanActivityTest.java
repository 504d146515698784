/*
 * Tests CaiNixihuanActivity against TestBackend: the list fills with 8 rows, a tap raises that
 * row's use count by one and sends the raised count to the viewer, and the viewer's result raises
 * the row's comment count by one.
 */
package com.dorvodex.fragment;

import static me.dorvodex.FeedGestures.row;
import static me.dorvodex.FeedGestures.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import me.dorvodex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaiNixihuanActivityTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void randomPicksTapBumpsUseAndTheViewersCountsComeBack() {
		TestBackend.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaiNixihuanActivity.class);
		CaiNixihuanActivity activity = Robolectric.buildActivity(CaiNixihuanActivity.class, intent).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.cainixihuan_lv);
		TestBackend.idleUntil(() -> lv.getCount() > 0);
		assertEquals(8, lv.getCount());
		View row = row(lv, 0);
		// The counts are read before the tap so the checks below can expect each one to grow by
		// exactly one.
		int use = Integer.parseInt(text(row, R.id.zan));
		int comments = Integer.parseInt(text(row, R.id.comment));

		lv.performItemClick(row, 0, 0);
		assertEquals(String.valueOf(use + 1), text(row, R.id.zan));
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(text(row, R.id.name), sent.getStringExtra("name"));
		// The viewer is given the already raised count, the same number the row now shows.
		assertEquals(use + 1, sent.getIntExtra("zan", 0));

		// Hands back the result built by view(sent) as the viewer's answer to this request.
		shadowOf(activity).receiveResult(sent, 0, view(sent));
		assertEquals(String.valueOf(comments + 1), text(row, R.id.comment));
	}
}
