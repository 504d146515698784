/*
 * Opens HuaTiDetailActivity for a topic given by its id, nickname and content extras. It checks
 * the header and the three comments loaded from the store, then takes the send button through
 * login, an empty comment and a real one. A second screen on the same topic then lists four
 * entries, and a direct query reads the topic's stored comment number.
 */
package com.dorvodex.fragmentactivity;

import static com.dorvodex.fragmentactivity.HuaTiActivityTest.idle;
import static com.dorvodex.fragmentactivity.HuaTiActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.bean.HuatiInfo;
import com.dorvodex.bean.UserInfo;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.GetListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HuaTiDetailActivityTest {

	@Test
	public void commentsAreListedAndAPostedOneAppearsAndCounts() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuaTiDetailActivity.class);
		intent.putExtra("qq", "h000000004");
		intent.putExtra("nickname", "书虫");
		intent.putExtra("content", "最近在读的一本书");
		HuaTiDetailActivity screen = Robolectric.buildActivity(HuaTiDetailActivity.class, intent).setup().get();
		idle();
		ListView lv = (ListView) screen.findViewById(R.id.detail_listview);
		// The nickname is looked up in the parent of the gader view, which holds the topic header.
		assertEquals("书虫", text((View) screen.findViewById(R.id.gader).getParent(), R.id.nickname));
		// Three entries for this topic come from the store.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("书名是什么？", text(lv.getAdapter().getView(1, null, lv), R.id.content));

		// Without a stored profile, send logs in and stores nothing.
		EditText input = (EditText) screen.findViewById(R.id.input_comment);
		input.setText("好看吗");
		screen.findViewById(R.id.send_comment).performClick();
		assertEquals("亲，正在为您登录哦,一定要同意哦！", ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals("杭州", UserInfo.getAll(screen).getCity());
		// Still three: the send that caused the login did not post the comment.
		assertEquals(3, lv.getAdapter().getCount());

		input.setText("");
		screen.findViewById(R.id.send_comment).performClick();
		// An empty input is refused with a toast before anything is stored.
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

		input.setText("好看吗");
		screen.findViewById(R.id.send_comment).performClick();
		idle();
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("好看吗", text(lv.getAdapter().getView(3, null, lv), R.id.content));
		assertEquals("测试用户", text(lv.getAdapter().getView(3, null, lv), R.id.nickname));
		screen.onBackPressed();
		// Back returns the add extra as 1, matching the one comment posted on this screen.
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("add", 0));

		// A new screen on the topic lists it from the store, and the topic counts it.
		screen = Robolectric.buildActivity(HuaTiDetailActivity.class, intent).setup().get();
		idle();
		lv = (ListView) screen.findViewById(R.id.detail_listview);
		// The new screen reads four entries, so the posted comment was stored and not only added
		// to the old list.
		assertEquals(4, lv.getAdapter().getCount());
		final HuatiInfo[] topic = new HuatiInfo[1];
		new BmobQuery<HuatiInfo>().getObject(screen, "h000000004", new GetListener<HuatiInfo>() {
			public void onSuccess(HuatiInfo result) {
				topic[0] = result;
			}

			public void onFailure(int code, String msg) {
			}
		});
		idle();
		// The post also changed the topic's own comment number in the store.
		assertEquals(3, topic[0].getCommentNumber());
	}
}
