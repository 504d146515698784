/*
 * Checks that the 分析 tab of the main screen opens FengxiActivity on its chart layout. The Intent
 * comes from MainActivityTest.tab, and the content root's first child must be a LinearLayout whose
 * first TextView shows R.string.personal_fenxi.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FengxiActivityTest {

	@Test
	public void itsTabShowsTheChartLayout() {
		FengxiActivity screen = Robolectric.buildActivity(FengxiActivity.class, MainActivityTest.tab("分析")).setup().get();
		LinearLayout chart = (LinearLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(screen.getString(R.string.personal_fenxi), ((TextView) chart.getChildAt(0)).getText().toString());
	}
}
