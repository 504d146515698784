/*
 * Checks FeedBackActivity's publish button. With an empty field it toasts a prompt and stays open.
 * With text it toasts thanks and finishes. The text is then found by querying the FeedBackInfo
 * table directly through BmobQuery.
 */
package com.dorvodex.fragmentactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.bean.FeedBackInfo;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Test
	public void emptyFeedbackIsRefusedAndATextIsStoredAndThanked() {
		FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		screen.findViewById(R.id.publish_huati).performClick();
		// Drains queued main-looper work so that the toast and any save callback have run before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("亲，请输入您的意见或者建议哦", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.huati_title)).setText("希望多一些风景图");
		screen.findViewById(R.id.publish_huati).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("谢谢您的反馈，我们会及时处理", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		final List<FeedBackInfo> stored = new ArrayList<FeedBackInfo>();
		// Lists every stored FeedBackInfo. The listener only collects the results. A count of 1
		// shows that the empty click stored nothing.
		new BmobQuery<FeedBackInfo>().findObjects(screen, new FindListener<FeedBackInfo>() {
			@Override
			public void onSuccess(List<FeedBackInfo> results) {
				stored.addAll(results);
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, stored.size());
		assertEquals("希望多一些风景图", stored.get(0).getFeedContent());
	}
}
