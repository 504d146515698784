/*
 * Checks AppHelper's dp and px conversions after initAppInfo reads an hdpi screen, whose scale of
 * 1.5 turns 10 dp into 15 px and back again.
 */
package me.dorvodex.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class AppHelperTest {

	@Test
	public void convertsWithTheScreenDensity() {
		AppHelper.initAppInfo(Robolectric.buildActivity(Activity.class).setup().get());
		assertEquals(15, AppHelper.dip2px(10));
		assertEquals(10, AppHelper.px2dip(15));
	}
}
