/*
 * Tests PublishHuaTiActivity's publish flow. A gallery pick is simulated by registering a
 * RoboCursor for a content uri with the resolver shadow and returning that uri as the pick's
 * result, and the screen reads the picked file's path from that cursor. One test shows that a
 * cursor without a usable path ends in the failure toast. The other publishes a titled photo
 * topic, then finds it at the head of HuaTiActivity, alone in MyHuaTiActivity, and stored with a
 * path to a separate copy of the photo.
 */
package com.dorvodex.fragmentactivity;

import static com.dorvodex.fragmentactivity.HuaTiActivityTest.idle;
import static com.dorvodex.fragmentactivity.HuaTiActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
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
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PublishHuaTiActivityTest {

	@Test
	public void aPickedPhotoWithoutAPathFailsToPublish() {
		PublishHuaTiActivity screen = Robolectric.buildActivity(PublishHuaTiActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.huati_title)).setText("西湖");
		// One gallery gives no path column, the other no path in it.
		for (String column : new String[] { MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA }) {
			screen.findViewById(R.id.huati_image).performClick();
			Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
			// Each pass uses its own uri, so the cursor registered in one pass cannot answer the
			// other.
			Uri uri = Uri.parse("content://gallery.test/" + column);
			RoboCursor cursor = new RoboCursor();
			cursor.setColumnNames(Arrays.asList(column));
			// A single row whose only value is null. In the DISPLAY_NAME pass the DATA column is
			// absent altogether.
			cursor.setResults(new Object[][] { { null } });
			shadowOf(screen.getContentResolver()).setCursor(uri, cursor);
			shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
			screen.findViewById(R.id.publish_huati).performClick();
			idle();
			// The title is set and a photo was picked, so the failure can only come from the
			// unusable path.
			assertEquals("悲剧了，新话题发布失败了", ShadowToast.getTextOfLatestToast());
			// Cleared so that a stale toast from this pass cannot satisfy the next pass's check.
			ShadowToast.reset();
		}
	}

	@Test
	public void aPublishedPhotoTopicHeadsTheFeedAndMyTopics() throws Exception {
		PublishHuaTiActivity screen = Robolectric.buildActivity(PublishHuaTiActivity.class).setup().get();
		UserInfo me = new UserInfo();
		me.setNickname("测试用户");
		me.setFigureurl_qq_2("http://files.example/p10.png");
		me.setCity("杭州");
		// Stored before publishing, so the topic can carry this nickname, which the my-topics row
		// shows later.
		me.save(screen);
		screen.findViewById(R.id.publish_huati).performClick();
		// An empty title is refused first.
		assertEquals("亲，请输入标题哦", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.huati_title)).setText("西湖");
		((EditText) screen.findViewById(R.id.huati_content)).setText("断桥边");
		screen.findViewById(R.id.publish_huati).performClick();
		// With a title and content but no photo, publish is refused with the photo prompt.
		assertEquals("亲，上传一张照片吧，图文结合会更好哦！", ShadowToast.getTextOfLatestToast());

		// The gallery answers a picked photo.
		screen.findViewById(R.id.huati_image).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(screen.getCacheDir(), "xihu.png");
		FileOutputStream out = new FileOutputStream(photo);
		// A few bytes are enough: the test only checks that the file is copied, never that it is
		// decoded.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		Uri uri = Uri.parse("content://gallery.test/images/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		// Here the DATA column holds a real file path, the case in which publishing succeeds.
		cursor.setResults(new Object[][] { { photo.getPath() } });
		shadowOf(screen.getContentResolver()).setCursor(uri, cursor);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		screen.findViewById(R.id.publish_huati).performClick();
		idle();
		assertEquals("恭喜您，新话题发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isShow", false));

		HuaTiActivity feed = Robolectric.buildActivity(HuaTiActivity.class).setup().get();
		idle();
		ListView lv = (ListView) feed.findViewById(R.id.pull_to_refresh_listview);
		// The new topic heads a feed built after the publish.
		assertEquals("西湖", text(lv.getAdapter().getView(0, null, lv), R.id.title));
		MyHuaTiActivity mine = Robolectric.buildActivity(MyHuaTiActivity.class).setup().get();
		idle();
		lv = (ListView) mine.findViewById(R.id.pull_to_refresh_listview);
		assertEquals(1, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		// The my-topics row shows the stored nickname followed by 分享.
		assertEquals("测试用户分享", text(lv.getAdapter().getView(0, null, lv), R.id.nickname));

		// The stored topic points at the kept copy of the photo.
		final HuatiInfo[] stored = new HuatiInfo[1];
		new BmobQuery<HuatiInfo>().findObjects(feed, new cn.bmob.v3.listener.FindListener<HuatiInfo>() {
			public void onSuccess(java.util.List<HuatiInfo> r) {
				// Takes the last result as the newly saved topic.
				stored[0] = r.get(r.size() - 1);
			}

			public void onError(int code, String msg) {
			}
		});
		idle();
		assertTrue(stored[0].isHasImage());
		// The stored image path is a uri, and its path part names the kept file.
		File kept = new File(Uri.parse(stored[0].getImagePath()).getPath());
		assertTrue(kept.exists());
		// The kept file is not the picked cache file, so publishing keeps its own copy.
		assertFalse(kept.equals(photo));
	}
}
