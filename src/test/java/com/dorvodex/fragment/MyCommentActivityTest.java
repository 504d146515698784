/*
 * Checks that a comment saved through CommentImageInfo's static store becomes the only row of
 * MyCommentActivity's list, with its content and date text. The activity is built from the intent
 * that MainActivityTest.tab gives for its tab.
 */
package com.dorvodex.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.database.orm.CommentImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.dorvodex.activity.MainActivityTest;
import me.dorvodex.app.Util;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

	@Test
	public void itsTabListsAStoredComment() {
		CommentImageInfo info = new CommentImageInfo();
		info.setImageBigPath("/sdcard/meitu/image/a.jpg");
		info.setCommentContent("好看");
		info.setDate(Util.getCurrentTime());
		// The comment is stored before the activity is built, so the list can read it during
		// setup. The count of 1 below means no other stored comment may exist.
		CommentImageInfo.setCommentImageInfo(info);

		MyCommentActivity screen = Robolectric.buildActivity(MyCommentActivity.class, MainActivityTest.tab("我的评论")).setup()
				.get();
		ListView lv = (ListView) screen.findViewById(R.id.mycomment_lv);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("好看", ((TextView) row.findViewById(R.id.mycomment_content)).getText().toString());
		// The row's time text must equal the stored date string exactly, so the adapter shows
		// getDate unchanged.
		assertEquals(info.getDate(), ((TextView) row.findViewById(R.id.mycomment_time)).getText().toString());
	}
}
