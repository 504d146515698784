/*
 * Drives RecommendDetailActivity across its whole page. It is opened on three GIF entries with
 * "positon" 1, must show the middle one, and then has each bottom button pressed in turn. Save
 * writes the GIF under FileUtils.getImageFilePath(), and the next save button reports that the
 * file already exists. The wallpaper button sets a 64 px bitmap, and share starts an intent that
 * wraps a send intent carrying the saved file. Each step waits through TestBackend.idleUntil
 * because the downloads and saves finish off the main thread. Share relies on the earlier save
 * having produced the file.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.bean.BAEImageInfo;
import com.veldalin.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

import me.dorvodex.TestBackend;
import me.dorvodex.view.HackyViewPager;
import pl.droidsonroids.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendDetailActivityTest {

	@Test
	public void pagesTheGifsFromPositonAndSavesSetsWallpaperShares() {
		TestBackend.start();
		ArrayList<BAEImageInfo> infos = new ArrayList<BAEImageInfo>();
		for (String name : new String[] { "g01", "g02", "g03" }) {
			BAEImageInfo info = new BAEImageInfo();
			// The big URL is what the page downloads, and the name is what its caption shows, as
			// with "g02" below.
			info.setimageBigUrl(FileUtils.HOST + name + ".gif");
			info.setimageName(name);
			infos.add(info);
		}
		// The key is "positon" exactly as spelled here, and it must start the pager at item 1 as
		// asserted below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendDetailActivity.class)
				.putExtra("positon", 1).putParcelableArrayListExtra("infos", infos);
		RecommendDetailActivity activity = Robolectric.buildActivity(RecommendDetailActivity.class, intent).setup()
				.get();
		HackyViewPager pager = (HackyViewPager) activity.findViewById(R.id.category_viewpager_vp);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("g02", ((TextView) CategoryActivityTest.currentPage(pager)
				.findViewById(R.id.category_viewpager_disc)).getText().toString());
		// The page shows the GIF itself, which LoadGifTask downloads and caches.
		ImageView gif = (ImageView) CategoryActivityTest.currentPage(pager).findViewById(R.id.recommenddetail_gif);
		TestBackend.idleUntil(() -> gif.getDrawable() instanceof GifDrawable);
		// The colour read from the view ties the drawable to the decoded GIF, so an empty or
		// unloaded drawable fails here.
		assertEquals(0xFF3F51B5, DetailActivityTest.colour(gif));

		// The expected file is the entry's name plus ".gif" in the image directory; the share step
		// later checks for this same file.
		File saved = new File(FileUtils.getImageFilePath(), "g02.gif");
		activity.findViewById(R.id.category_viewpager_save).performClick();
		TestBackend.idleUntil(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.length() > 0);
		activity.findViewById(R.id.category_viewpager_more).performClick();
		// The second save must be refused because the file exists, which holds only if the first
		// save has completed.
		TestBackend.idleUntil(() -> "图片已经存在了哦".equals(ShadowToast.getTextOfLatestToast()));

		activity.findViewById(R.id.category_viewpager_wraper).performClick();
		TestBackend.idleUntil(() -> "壁纸设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The wallpaper is read back from Robolectric's WallpaperManager shadow, and 64 px is the
		// width of the bitmap the activity set.
		assertEquals(64, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

		activity.findViewById(R.id.category_viewpager_comment).performClick();
		// Share does not start its activity at once, so the test polls until a started intent is
		// queued.
		TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.findViewById(R.id.category_viewpager_back01).performClick();
		assertTrue(activity.isFinishing());
	}
}
