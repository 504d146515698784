/*
 * Checks MyHuaTiActivity, which lists the current user's topics six at a time. Seven topics are
 * saved with the user's avatar url. The table is then corrupted so that the first load and one
 * bottom fail. It is restored so the next bottom loads six, and a further bottom brings the
 * seventh with no title repeated.
 */
package com.dorvodex.fragmentactivity;

import static com.dorvodex.fragmentactivity.HuaTiActivityTest.bottom;
import static com.dorvodex.fragmentactivity.HuaTiActivityTest.idle;
import static com.dorvodex.fragmentactivity.HuaTiActivityTest.layout;
import static com.dorvodex.fragmentactivity.HuaTiActivityTest.table;
import static com.dorvodex.fragmentactivity.HuaTiActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.bean.HuatiInfo;
import com.dorvodex.bean.UserInfo;

import cn.bmob.v3.listener.SaveListener;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyHuaTiActivityTest {

	@Test
	public void myTopicsPageInSixesWithoutRepeats() throws Exception {
		UserInfo me = new UserInfo();
		me.setNickname("测试用户");
		me.setFigureurl_qq_2("http://files.example/p10.png");
		me.save(RuntimeEnvironment.getApplication());
		// Seven topics are one more than a page, so the second page holds exactly one.
		for (int i = 0; i < 7; i++) {
			HuatiInfo topic = new HuatiInfo();
			topic.setTitle("我的话题" + i);
			// Each topic carries the same avatar url as the stored user.
			topic.setFigureurl_qq_2(me.getFigureurl_qq_2());
			topic.save(RuntimeEnvironment.getApplication(), new SaveListener() {
				public void onSuccess() {
				}

				public void onFailure(int code, String msg) {
				}
			});
		}
		idle();
		// The first query and the next bottom's fail; the one after loads, and its footer opens
		// nothing.
		byte[] rows = Files.readAllBytes(table());
		Files.write(table(), new byte[] { '-' });
		// As 设置's 我的分享 opens it for a logged-in user.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHuaTiActivity.class);
		MyHuaTiActivity screen = Robolectric.buildActivity(MyHuaTiActivity.class, intent).setup().get();
		idle();
		ListView lv = (ListView) screen.findViewById(R.id.pull_to_refresh_listview);
		assertEquals(View.GONE, screen.findViewById(R.id.progressbar).getVisibility());
		bottom(screen, lv);
		Files.write(table(), rows);
		bottom(screen, lv);
		// Six rows after the restored load, with footer views not counted.
		assertEquals(6, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		// Position 6 is the footer, whose click starts nothing.
		lv.performItemClick(null, 6, 0);
		assertNull(shadowOf(screen).getNextStartedActivity());

		// At the bottom the second page brings the seventh topic, and no topic twice.
		lv.setSelection(lv.getCount() - 1);
		layout(lv);
		screen.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		Set<String> titles = new HashSet<String>();
		// Collects the title of every non-footer row. A set of 7 below shows that the second page
		// started after the sixth topic instead of repeating one.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			titles.add(text(lv.getAdapter().getView(i, null, lv), R.id.title));
		}
		assertEquals(7, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		assertEquals(7, titles.size());
	}
}
