/*
 * Drives CategoryActivity under Robolectric in three modes chosen by the "from_id" extra: 5 runs a
 * keyword search against TestBackend and pages the hits, 1 pages a TempImageInfo list passed in
 * the Intent, and 6 pages pictures already written to FileUtils.getImageFilePath(). The search
 * tests call TestBackend.start() before building the activity. Loading, saving, setting the
 * wallpaper and sharing finish asynchronously, so those tests wait with TestBackend.idleUntil on
 * what the work leaves behind: a pager adapter, the latest toast, or a started activity. Page
 * contents are read through currentPage, which finds the child laid out at the pager's scroll
 * position.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.bean.TempImageInfo;
import com.veldalin.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import me.dorvodex.TestBackend;
import me.dorvodex.view.HackyViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

	/**
	 * Builds the launch Intent that every test starts from: from_id picks the mode, and each
	 * caller adds the extras that mode reads.
	 */
	static Intent intent(int fromId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class);
		intent.putExtra("from_id", fromId);
		return intent;
	}

	/** The page the pager shows now. */
	static View currentPage(HackyViewPager pager) {
		// A page counts as shown when its left edge equals the pager's horizontal scroll. For
		// example, with pages 1000 wide laid side by side and scrollX at 2000, the child whose
		// left is 2000 (the third page) matches.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		// Reached when no child lines up with the scroll, such as before layout, so the test fails
		// here instead of reading the wrong page.
		throw new AssertionError("no page shown");
	}

	@Test
	public void searchSkipsGifsThenSavesTwiceSetsWallpaperAndShares() {
		// Started before the activity is built, so the search that setup() leads to has a backend
		// to answer it.
		TestBackend.start();
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class,
				intent(5).putExtra("word", "唯美")).setup().get();
		HackyViewPager pager = (HackyViewPager) activity.findViewById(R.id.category_viewpager_vp);
		// The adapter appears only once the search answer is in, so waiting for it means waiting
		// for the first page of hits.
		TestBackend.idleUntil(() -> pager.getAdapter() != null);
		// 高清唯美 finds six big pictures and one GIF; the first page starts at the first hit.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.category_top).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.category_viewpager_progress).getVisibility());
		assertEquals("唯美写真", ((TextView) currentPage(pager).findViewById(R.id.category_viewpager_disc)).getText()
				.toString());

		// Expected location of the first page's picture after a save; a non-zero length shows the
		// save wrote bytes.
		File saved = new File(FileUtils.getImageFilePath(), "r06-1.png");
		activity.findViewById(R.id.category_viewpager_save).performClick();
		// The toast text is the completion signal of the asynchronous save, and polling for it
		// avoids a fixed wait.
		TestBackend.idleUntil(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.length() > 0);
		// A second save of the same picture must be refused with the already-exists toast instead
		// of writing the file again.
		activity.findViewById(R.id.category_viewpager_save).performClick();
		TestBackend.idleUntil(() -> "图片已经存在了哦".equals(ShadowToast.getTextOfLatestToast()));

		activity.findViewById(R.id.category_viewpager_wraper).performClick();
		TestBackend.idleUntil(() -> "壁纸设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The shadow WallpaperManager keeps the bitmap it was given, so its width can be checked
		// against the 64-pixel picture.
		assertEquals(64, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

		// Share relies on the file saved above: the chooser wraps an ACTION_SEND whose stream must
		// be that file's Uri.
		activity.findViewById(R.id.category_viewpager_share).performClick();
		// peek leaves the Intent queued, so getNextStartedActivity on the next line still returns
		// it.
		TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void theNextPageIsAskedForAtTheSecondToLastPicture() throws Exception {
		TestBackend.start();
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class,
				intent(5).putExtra("word", "美女")).setup().get();
		HackyViewPager pager = (HackyViewPager) activity.findViewById(R.id.category_viewpager_vp);
		View progress = activity.findViewById(R.id.category_viewpager_progress);
		TestBackend.idleUntil(() -> pager.getAdapter() != null);
		assertEquals(10, pager.getAdapter().getCount());
		// Index 7 of 10 must not start loading, while index 8, the second-to-last, does, and the
		// progress bar shows during the load.
		pager.setCurrentItem(7);
		assertEquals(View.GONE, progress.getVisibility());
		pager.setCurrentItem(8);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The bar hides once the second batch is appended, after which the adapter must hold 20
		// pages.
		TestBackend.idleUntil(() -> progress.getVisibility() == View.GONE);
		// The two pages hold the first twenty hits of the search, each once, in its order.
		JSONArray hits;
		// The expected order is fetched straight from the search endpoint with rn=20 and the
		// prefixed word, so a dropped or repeated hit in the appended page would misalign a title.
		try (InputStream in = new URL("http://images.example/search?rn=20&word=" + URLEncoder.encode("高清美女", "UTF-8")).openStream()) {
			hits = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
		}
		assertEquals(20, pager.getAdapter().getCount());
		for (int i = 0; i < 20; i++) {
			// Without animation and with the main looper idled, the layout settles so that
			// currentPage finds the page for index i.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(hits.getJSONObject(i).getString("fromPageTitle"),
					((TextView) currentPage(pager).findViewById(R.id.category_viewpager_disc)).getText().toString());
		}
	}

	@Test
	public void fromId1PagesThePassedListAtPositonAndMoreOpensTheSourcePage() {
		ArrayList<TempImageInfo> infos = new ArrayList<TempImageInfo>();
		// Each record's URLs and description differ by index, so the shown page and the target of
		// the more button can be told apart.
		for (int i = 0; i < 3; i++) {
			TempImageInfo info = new TempImageInfo();
			info.setImageUrl("http://images.example/big/r0" + (i + 1) + "-1.png");
			info.setImageHostUrl("http://images.example/page/r0" + (i + 1) + ".html");
			info.setImageDisc("hit " + i);
			infos.add(info);
		}
		// "positon" carries the start index, and 1 opens the pager on the second record.
		Intent intent = intent(1).putExtra("positon", 1).putParcelableArrayListExtra("infos", infos);
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		HackyViewPager pager = (HackyViewPager) activity.findViewById(R.id.category_viewpager_vp);
		// No backend is started: in mode 1 the pages come only from the Intent, so the adapter is
		// checked right after setup with no wait.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		View page = currentPage(pager);
		assertEquals("hit 1", ((TextView) page.findViewById(R.id.category_viewpager_disc)).getText().toString());

		// A tap on the picture shows or hides the top bar.
		View top = activity.findViewById(R.id.category_top);
		PhotoView photo = (PhotoView) page.findViewById(R.id.category_viewpager_imageview);
		int before = top.getVisibility();
		// The tap listener is called directly, and the expected value flips whichever state the
		// bar was in before.
		photo.getOnViewTapListener().onViewTap(photo, 1, 1);
		assertEquals(before == View.VISIBLE ? View.INVISIBLE : View.VISIBLE, top.getVisibility());

		// More opens WebViewActivity on the host page of the shown record, index 1, whose page is
		// r02.html.
		activity.findViewById(R.id.category_viewpager_more).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://images.example/page/r02.html", web.getStringExtra("url"));
	}

	@Test
	public void fromId6PagesTheSavedPictures() throws Exception {
		for (String name : new String[] { "a.png", "b.png" }) {
			// Two 6×4 PNGs are written before launch, since mode 6 pages what that folder holds
			// when the activity starts.
			FileOutputStream out = new FileOutputStream(new File(FileUtils.getImageFilePath(), name));
			Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent(6)).setup().get();
		HackyViewPager pager = (HackyViewPager) activity.findViewById(R.id.category_viewpager_vp);
		assertEquals(2, pager.getAdapter().getCount());
		// In this mode the top bar starts hidden, unlike in the search mode, where it starts
		// visible.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.category_top).getVisibility());
		PhotoView photo = (PhotoView) currentPage(pager).findViewById(R.id.category_viewpager_imageview);
		// An intrinsic width of 6 shows that the page decoded one of the files written above.
		assertEquals(6, photo.getDrawable().getIntrinsicWidth());
	}
}
