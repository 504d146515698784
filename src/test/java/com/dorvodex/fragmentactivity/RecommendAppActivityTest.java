package com.dorvodex.fragmentactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppActivityTest {

	@Test
	public void listsTheAppsNewestFirst() {
		RecommendAppActivity screen = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) screen.findViewById(R.id.altlas_lv);
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("记账本", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		assertEquals("天气日历", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.app_name)).getText().toString());
	}
}
