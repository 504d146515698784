/*
 * Tests saved pictures and the screens that list them: two bitmaps are saved through FileUtil, the
 * personal screen's downloads entry leads to a grid of them, and a tap on a cell opens a pager on
 * that picture. A second test sends the package-added broadcast and checks the flag FileUtil
 * reports and the toast shown.
 */
package com.dorvodex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.database.orm.SaveImageInfo;
import com.dorvodex.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import me.dorvodex.view.HackyViewPager;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	@Test
	public void savedPicturesAreListedAndATapOpensTheBigPagerOnIt() {
		for (int i = 0; i < 2; i++) {
			// Each save is expected to write a file, record a SaveImageInfo row and give the path
			// to the media scanner; the checks below look at the second save.
			FileUtil.saveImageToGallery(RuntimeEnvironment.getApplication(),
					Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		}
		List<SaveImageInfo> saved = SaveImageInfo.getAll();
		assertEquals(2, saved.size());
		String path = saved.get(1).getImageBigPath();
		assertTrue(new File(path).length() > 0);
		// The stored URL is the file URI of the stored path.
		assertEquals(Uri.fromFile(new File(path)).toString(), saved.get(1).getImageBigUrl());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

		// "My downloads" of the personal screen opens the grid.
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		personal.findViewById(R.id.personal_download).performClick();
		Intent list = shadowOf(personal).getNextStartedActivity();
		MyDownLoadActivity grid = Robolectric.buildActivity(MyDownLoadActivity.class, list).setup().get();
		GridView gv = (GridView) grid.findViewById(R.id.recommend_gv);
		assertEquals(2, gv.getAdapter().getCount());
		// A fresh cell view is built for position 1 and clicked at that position, so the pager
		// below has to open on item 1.
		gv.performItemClick(gv.getAdapter().getView(1, null, gv), 1, 0);
		Intent open = shadowOf(grid).getNextStartedActivity();
		assertEquals(MyDownLoadBigActicity.class.getName(), open.getComponent().getClassName());

		MyDownLoadBigActicity big = Robolectric.buildActivity(MyDownLoadBigActicity.class, open).setup().get();
		HackyViewPager pager = (HackyViewPager) big.findViewById(R.id.category_viewpager_vp);
		// The pager holds both saved pictures, as the grid did.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		big.findViewById(R.id.back).performClick();
		assertTrue(big.isFinishing());
	}

	@Test
	public void installingAnAppSetsTheDownloadFlag() {
		assertFalse(FileUtil.getIsDownload(RuntimeEnvironment.getApplication()));
		// The manifest's receiver, as Robolectric registers it (without the "package" data scheme).
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
		// The broadcast reaches its receiver only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FileUtil.getIsDownload(RuntimeEnvironment.getApplication()));
		assertEquals("已安装成功，打开试试哦", ShadowToast.getTextOfLatestToast());
	}
}
