package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.dorvodex.AppStart;
import me.dorvodex.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tabsStartTheirScreens() throws Exception {
		TestBackend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<String> labels = new ArrayList<String>();
		// Tabs come in the order they were added, and the label list below must follow that order.
		for (TabHost.TabSpec tab : AppStart.tabs(main.getTabHost())) {
			labels.add(shadowOf(tab).getIndicatorLabel());
			Intent content = shadowOf(tab).getContentAsIntent();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(content.getComponent().getClassName());
			// Each screen is stopped again: the newest feed's carousel thread would outlive the test.
			assertEquals(screen, Robolectric.buildActivity(screen, content).setup().pause().stop().get().getClass());
		}
		assertEquals(Arrays.asList("最新", "精选", "我的", "设置", "分类", "美女秀", "今日热搜", "动态图", "话题", "我的评论", "分析"), labels);
	}

	/** The content Intent of the main screen's tab with this label, as a tap on it starts it. */
	public static Intent tab(String label) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Spec tags equal the labels, so a label finds its tab.
		return shadowOf(shadowOf(main.getTabHost()).getSpecByTag(label)).getContentAsIntent();
	}
}
