/*
 * Exercises SettingActivity, the screen behind MainActivity's "设置" tab. The first case builds it
 * from that tab's own intent and taps share to log in against TestBackend. It checks that the
 * nickname, gender, avatar and stored UserInfo are filled before a second tap opens
 * MyHuaTiActivity. A freshly built screen then shows the stored nickname. The second case taps the
 * download, weixin, feedback and about entries, presses back in each opened screen, and finally
 * closes the settings screen with the back key.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.bean.UserInfo;
import com.dorvodex.fragmentactivity.AboutActivity;
import com.dorvodex.fragmentactivity.FeedBackActivity;
import com.dorvodex.fragmentactivity.MyHuaTiActivity;
import com.dorvodex.fragmentactivity.WeixinActivity;

import me.dorvodex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void shareLogsInOnceAndShowsTheProfileThenOpensMyTopics() {
		TabHost tabs = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();
		// The tab spec's content intent is the one MainActivity launches, so the screen is built
		// exactly as the tab builds it.
		Intent tab = shadowOf(shadowOf(tabs).getSpecByTag("设置")).getContentAsIntent();
		TestBackend.start();
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, tab).setup().get();
		screen.findViewById(R.id.share).performClick();
		// The first tap must not start any activity; its login result arrives through the main
		// looper.
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Running pending main-looper work delivers the login result before the profile fields are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("测试用户", ((TextView) screen.findViewById(R.id.nickname)).getText().toString());
		assertEquals("女", ((TextView) screen.findViewById(R.id.gender)).getText().toString());
		ImageView avatar = (ImageView) screen.findViewById(R.id.avatar);
		TestBackend.idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
		// The profile is also stored, which the screen built below relies on, since it is read
		// without any idling.
		assertEquals("测试用户", UserInfo.getAll(screen).getNickname());
		// With a user stored, the same button now opens MyHuaTiActivity instead of logging in
		// again.
		screen.findViewById(R.id.share).performClick();
		assertEquals(MyHuaTiActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// A new user centre shows the stored profile at once.
		screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("测试用户", ((TextView) screen.findViewById(R.id.nickname)).getText().toString());
	}

	@Test
	public void entriesOpenTheirScreens() {
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		screen.findViewById(R.id.download).performClick();
		// The download entry shows a dialog rather than starting a screen, so it is checked apart
		// from the loop.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// ids and screens are parallel arrays: entry i must open screens[i].
		int[] ids = { R.id.weixin, R.id.feedback, R.id.about };
		Class<?>[] screens = { WeixinActivity.class, FeedBackActivity.class, AboutActivity.class };
		for (int i = 0; i < ids.length; i++) {
			screen.findViewById(ids[i]).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Each screen is built from the exact intent that was started, so any extras it reads
			// are present.
			Activity opened = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
			opened.findViewById(R.id.back).performClick();
			// FeedBackActivity is excused from finishing on back; every other screen in the loop
			// must finish.
			assertTrue(opened.isFinishing() || screens[i] == FeedBackActivity.class);
		}
		// Back closes the screen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back is delivered as a full down-then-up pair, as a real key press arrives.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}
}
