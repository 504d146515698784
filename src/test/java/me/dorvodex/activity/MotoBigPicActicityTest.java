/*
 * Tests MotoBigPicActicity, the big-picture viewer that the category feeds open, against
 * TestBackend, which setUp starts before each test. Records come from category(), which calls
 * BeautyShowAPI.getImageInfoByCategory and pumps the looper until either callback fires. open()
 * launches the viewer with the same extras the feeds send plus the record's big-picture list;
 * intent() alone leaves that list out, so the viewer has to fetch it. Work that reaches the
 * network or the database is awaited with TestBackend.idleUntil. Its effects are then read from
 * the backend, the SaveImageInfo, CommentImageInfo and ChatInfo tables, App settings, shadowed
 * dialogs, toasts and started activities, and the pixels the image views show.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bengbuyuhang.main.ChatMainActivity;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.bean.ImageInfo;
import com.dorvodex.database.orm.ChatInfo;
import com.dorvodex.database.orm.CommentImageInfo;
import com.dorvodex.database.orm.SaveImageInfo;
import com.dorvodex.fragment.PersonalActivity;
import com.dorvodex.fragmentactivity.RecommendAppActivity;
import com.dorvodex.http.BeautyShowAPI;
import com.dorvodex.util.FileUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.dorvodex.TestBackend;
import me.dorvodex.adapter.MotoBigPicPagerAdapter;
import me.dorvodex.app.App;
import me.dorvodex.view.HackyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MotoBigPicActicityTest {

	@Before
	public void setUp() {
		// Every test needs the backend, because even category() fetches through it.
		TestBackend.start();
	}

	/** The records of one category, as the category feeds receive them. */
	private static List<ImageInfo> category(String category) {
		// The list and the flag are held in final holders so the anonymous callback can fill them;
		// the request asks for start 0 and range 10 of the category.
		final List<ImageInfo> infos = new ArrayList<ImageInfo>();
		final boolean[] done = { false };
		RequestParams params = new RequestParams();
		params.add("start", "0");
		params.add("range", "10");
		params.add("category", category);
		BeautyShowAPI.getImageInfoByCategory(params, new ImageInfoAsyncHttpResponse() {
			@Override
			public void onSuccess(List<ImageInfo> list) {
				infos.addAll(list);
				done[0] = true;
			}

			@Override
			public void onFailed(String failed) {
				// A failure also sets the flag, so the wait ends and the caller gets an empty
				// list; a caller that then takes get(0) fails instead of hanging.
				done[0] = true;
			}
		});
		// Pumps the looper until a callback has run, which turns the asynchronous API into a plain
		// return value.
		TestBackend.idleUntil(() -> done[0]);
		return infos;
	}

	/** Opens the viewer on a record with the extras the feeds send. */
	private static MotoBigPicActicity open(ImageInfo info, int position) {
		// Passing "images" lets the viewer page the big pictures at once, so these tests have
		// pages right after setup.
		return Robolectric.buildActivity(MotoBigPicActicity.class, intent(info, position)
				.putStringArrayListExtra("images", (ArrayList<String>) info.getBigImagesURL())).setup().get();
	}

	/** The extras of the newest, picks and guess-you-like feeds, which send no big pictures. */
	private static Intent intent(ImageInfo info, int position) {
		// sanwei and city are fixed values, and city is checked later in the details popup. zan,
		// commentnumber and position come from the record or the caller, and come back in the
		// result Intent on exit.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MotoBigPicActicity.class);
		intent.putExtra("url", info.getImageSmallUrl());
		intent.putExtra("zan", info.getUseNumber());
		intent.putExtra("commentnumber", info.getCommentnumber());
		intent.putExtra("position", position);
		intent.putExtra("name", info.getImageTitle());
		intent.putExtra("sanwei", "84-60-88");
		intent.putExtra("city", "北京");
		return intent;
	}

	@Test
	public void openedWithoutBigPicturesItFetchesThem() {
		ImageInfo info = category("唯美").get(0);
		// Built without "images", so the pager stays empty until the viewer's own request for the
		// record's big pictures returns.
		MotoBigPicActicity viewer = Robolectric.buildActivity(MotoBigPicActicity.class, intent(info, 0)).setup().get();
		HackyViewPager pager = (HackyViewPager) viewer.findViewById(R.id.category_viewpager_vp);
		TestBackend.idleUntil(() -> pager.getAdapter().getCount() > 0);
		assertEquals(info.getBigImagesURL().size(), pager.getAdapter().getCount());
	}

	@Test
	public void fifthPageShowsTheInterstitialAd() {
		MotoBigPicActicity viewer = open(category("海滩").get(0), 0);
		HackyViewPager pager = (HackyViewPager) viewer.findViewById(R.id.category_viewpager_vp);
		// The 海滩 record used here has 45 big pictures.
		assertEquals(45, pager.getAdapter().getCount());
		// The interstitial ad is created only on reaching index 4, the fifth page, so it is still
		// null at index 3.
		pager.setCurrentItem(3);
		assertNull(viewer.interstitialAd);
		pager.setCurrentItem(4);
		assertNotNull(viewer.interstitialAd);
	}

	/** The likes the backend holds for a small image. */
	private static int likes(String smallUrl) {
		// Reads the first 50 records from the backend, decoded as GBK, and returns the like count
		// of the record with this small URL, or -1 when none of them matches.
		try (InputStream in = new URL("http://pics.example/selectimageinfo?start=0&range=50").openStream()) {
			for (Object o : JSON.parseArray(new String(in.readAllBytes(), "GBK"))) {
				if (smallUrl.equals(((JSONObject) o).getString("imageSmallUrl"))) {
					return ((JSONObject) o).getIntValue("like");
				}
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return -1;
	}

	@Test
	public void likeRaisesTheCountOnceAndIsReturned() {
		ImageInfo info = category("校花").get(0);
		// Read before the viewer opens, so the backend count can be compared after the like.
		int liked = likes(info.getImageSmallUrl());
		MotoBigPicActicity viewer = open(info, 2);
		TextView zan = (TextView) viewer.findViewById(R.id.category_viewpager_zan);
		String before = zan.getText().toString();
		zan.performClick();
		String after = zan.getText().toString();
		// The label rises by one as soon as it is clicked; the backend count must then reach liked
		// + 1.
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(after));
		TestBackend.idleUntil(() -> likes(info.getImageSmallUrl()) == liked + 1);
		// A second like leaves the label as it was and shows the already-liked toast, so a picture
		// is liked only once.
		zan.performClick();
		assertEquals(after, zan.getText().toString());
		assertEquals("您已经喜欢了，流连忘返了吧，亲?", ShadowToast.getTextOfLatestToast());

		// Back finishes with result code 0 and returns the position, the new like label as
		// "number" and the comment count.
		viewer.findViewById(R.id.category_viewpager_back01).performClick();
		assertTrue(viewer.isFinishing());
		assertEquals(0, shadowOf(viewer).getResultCode());
		Intent result = shadowOf(viewer).getResultIntent();
		assertEquals(2, result.getIntExtra("position", -1));
		assertEquals(after, result.getStringExtra("number"));
		assertEquals(0, result.getIntExtra("commentnumber", -1));
	}

	@Test
	public void commentIsRefusedWhenEmptyThenStoredCountedAndListed() {
		ImageInfo info = null;
		// The last record with no comments is taken, because a count of zero makes the label open
		// the comment dialog instead of the comments screen.
		for (ImageInfo i : category("气质")) {
			if (i.getCommentnumber() == 0) {
				info = i;
			}
		}
		MotoBigPicActicity viewer = open(info, 0);
		TextView count = (TextView) viewer.findViewById(R.id.category_viewpager_tocomment);
		// No comments yet: the count opens the comment dialog.
		count.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirming with empty input only shows a toast, and the same dialog then takes the real
		// text.
		dialog.findViewById(R.id.dialog_comment_ok).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		// nanoTime makes the text unique, so the stored comment can be found by its content among
		// any earlier rows.
		String text = "好美 " + System.nanoTime();
		((EditText) dialog.findViewById(R.id.dialog_comment_input)).setText(text);
		dialog.findViewById(R.id.dialog_comment_ok).performClick();
		// The label turning to 1 marks the comment as accepted, and the dialog has closed by then.
		TestBackend.idleUntil(() -> count.getText().toString().equals("1"));
		assertFalse(dialog.isShowing());
		final CommentImageInfo[] stored = { null };
		// The local CommentImageInfo row is written asynchronously, so it is polled for; it must
		// name an existing big-picture file and carry a date.
		TestBackend.idleUntil(() -> {
			for (CommentImageInfo c : CommentImageInfo.getAll()) {
				if (text.equals(c.getCommentContent())) {
					stored[0] = c;
				}
			}
			return stored[0] != null;
		});
		assertTrue(new File(stored[0].getImageBigPath()).exists());
		assertNotNull(stored[0].getDate());

		// With a comment, the count opens the comments screen of that picture.
		count.performClick();
		// With a count of 1, the click starts CommentContentActivity, whose list must show the
		// single comment labelled 沙发.
		Intent next = shadowOf(viewer).getNextStartedActivity();
		assertEquals(CommentContentActivity.class.getName(), next.getComponent().getClassName());
		CommentContentActivity comments = Robolectric.buildActivity(CommentContentActivity.class, next).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.comment_content_lv);
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(text, ((TextView) row.findViewById(R.id.comment_content_content)).getText().toString());
		assertEquals("沙发", ((TextView) row.findViewById(R.id.comment_content_lou)).getText().toString());

		viewer.findViewById(R.id.category_viewpager_back01).performClick();
		// The result Intent now reports the one new comment.
		assertEquals(1, shadowOf(viewer).getResultIntent().getIntExtra("commentnumber", -1));
	}

	@Test
	public void downloadAndShareWriteTheFile() {
		MotoBigPicActicity viewer = open(category("清纯").get(0), 0);
		// Download adds one SaveImageInfo row, and the file that row names must exist.
		viewer.findViewById(R.id.download).performClick();
		TestBackend.idleUntil(() -> SaveImageInfo.getAll().size() == 1);
		assertTrue(new File(SaveImageInfo.getAll().get(0).getImageBigPath()).exists());

		viewer.findViewById(R.id.category_viewpager_share).performClick();
		final Intent[] chooser = { null };
		// Assigning inside the condition keeps the Intent, because getNextStartedActivity removes
		// it from the queue as the poll reads it.
		TestBackend.idleUntil(() -> (chooser[0] = shadowOf(viewer).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		// The chooser wraps the send Intent, and its stream Uri must point at a file that exists.
		Uri file = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(file.getPath()).exists());
	}

	/** The popup the viewer's 详情 shows. */
	private static View popup(MotoBigPicActicity viewer) {
		// Details opens a PopupWindow; the shadow application records the latest one, whose
		// content view holds the popup's buttons.
		viewer.findViewById(R.id.category_viewpager_more).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void saveAndThePopupsDownloadStoreThePictureInMyDownloads() {
		MotoBigPicActicity viewer = open(category("清纯").get(0), 0);
		viewer.findViewById(R.id.category_viewpager_save).performClick();
		TestBackend.idleUntil(() -> SaveImageInfo.getAll().size() == 1);
		// Save and the popup's download each add a row, so the count goes from 1 to 2, and the
		// second row's file must exist.
		popup(viewer).findViewById(R.id.detail_downlod).performClick();
		TestBackend.idleUntil(() -> SaveImageInfo.getAll().size() == 2);
		assertTrue(new File(SaveImageInfo.getAll().get(1).getImageBigPath()).exists());
	}

	@Test
	public void collectionSetsTheIncomingAndOutgoingCallPicturesShownOnThePersonalTab() {
		// The personal tab is built first, so its two ImageViews are live when the collection
		// choice takes effect.
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		ImageView lai = (ImageView) personal.findViewById(R.id.personal_lai);
		ImageView qu = (ImageView) personal.findViewById(R.id.personal_qu);
		View popup = popup(open(category("清纯").get(0), 0));
		popup.findViewById(R.id.detail_collection).performClick();
		// The positive button fills lai and leaves qu showing nothing, after which
		// App.getImageType() reports jpg; the negative button on the second round fills qu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestBackend.idleUntil(() -> colour(lai) != 0);
		assertEquals("jpg", App.getImageType());
		assertEquals(0, colour(qu));
		popup.findViewById(R.id.detail_collection).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestBackend.idleUntil(() -> colour(qu) != 0);
	}

	@Test
	public void wallpaperIsSet() {
		MotoBigPicActicity viewer = open(category("清纯").get(1), 1);
		viewer.findViewById(R.id.category_viewpager_wraper).performClick();
		WallpaperManager manager = WallpaperManager.getInstance(viewer);
		// The wait ends when the shadow manager holds a bitmap; the success toast must then be the
		// latest one.
		TestBackend.idleUntil(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
		assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
	}

	/** The colour of the picture a view shows, 0 while it shows none or the placeholder. */
	private static int colour(ImageView view) {
		Drawable d = view.getDrawable();
		// Any drawable that is not a bitmap counts as showing nothing.
		if (!(d instanceof BitmapDrawable)) {
			return 0;
		}
		int c = ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
		BitmapDrawable empty = (BitmapDrawable) view.getResources().getDrawable(R.drawable.empty_photo);
		// A pixel equal to empty_photo's top-left pixel means the placeholder is still showing and
		// reads as 0; any other colour is returned as it is.
		return c == empty.getBitmap().getPixel(0, 0) ? 0 : c;
	}

	@Test
	public void secondToLastPageShowsTwoRecommendationsAndATapOpensOne() {
		MotoBigPicActicity viewer = open(category("唯美").get(0), 0);
		HackyViewPager pager = (HackyViewPager) viewer.findViewById(R.id.category_viewpager_vp);
		ImageView first = (ImageView) viewer.findViewById(R.id.recommend_image01);
		ImageView second = (ImageView) viewer.findViewById(R.id.recommend_image02);
		// Index 1 is where both recommendation images load for this record.
		pager.setCurrentItem(1);
		TestBackend.idleUntil(() -> colour(first) != 0 && colour(second) != 0);
		// Reached again, the page shows a new pair, and a tap opens the one shown.
		first.setImageDrawable(null);
		pager.setCurrentItem(2);
		pager.setCurrentItem(1);
		TestBackend.idleUntil(() -> colour(first) != 0);
		// A tap on a recommendation replaces the pager's adapter, so the wait is for a different
		// adapter instance; its first page must then show the tapped picture.
		PagerAdapter before = pager.getAdapter();
		first.performClick();
		TestBackend.idleUntil(() -> pager.getAdapter() != before);
		// The big pictures of the tapped recommendation are the new pages.
		ImageView page = (ImageView) pager.getChildAt(0).findViewById(R.id.category_viewpager_imageview);
		TestBackend.idleUntil(() -> colour(page) == colour(first));
	}

	@Test
	public void slideshowAsksForAnAppFirstThenShowsTheFramesUntilTapped() {
		MotoBigPicActicity viewer = open(category("清纯").get(0), 0);
		viewer.findViewById(R.id.dong_tai_tu).performClick();
		// Before the app is marked as downloaded, the slideshow first asks, and the negative
		// button leads to RecommendAppActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RecommendAppActivity.class.getName(),
				shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

		// Once marked as downloaded, the prompt is skipped: a progress dialog shows while the
		// frames load, the frame view becomes visible, and a tap hides it.
		FileUtil.setIsDownload(true, viewer);
		viewer.findViewById(R.id.dong_tai_tu).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		ImageView frames = (ImageView) viewer.findViewById(R.id.dongtaitu);
		assertEquals(View.VISIBLE, frames.getVisibility());
		TestBackend.idleUntil(() -> !progress.isShowing() && colour(frames) != 0);
		frames.performClick();
		assertEquals(View.GONE, frames.getVisibility());
		// Again, with every frame cached: the dialog closes at once.
		viewer.findViewById(R.id.dong_tai_tu).performClick();
		// With the frames cached from the first run, one idle is enough for the dialog to close.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		frames.performClick();
	}

	@Test
	public void menusShowDetailsHintAndTheChosenSound() {
		List<ShadowMediaPlayer> played = new ArrayList<ShadowMediaPlayer>();
		// Every MediaPlayer reports a 5000 ms clip, and each player is recorded as it is created,
		// so the players of the two taps can be checked in order.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
		MotoBigPicActicity viewer = open(category("女星").get(0), 0);

		viewer.findViewById(R.id.category_viewpager_more).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("城市：北京", ((TextView) popup.findViewById(R.id.detail_city)).getText().toString());

		viewer.findViewById(R.id.set_moyixia_tishi).performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		hint.findViewById(R.id.miui_setting).performClick();
		// The hint dialog closes when its miui_setting button is pressed.
		assertFalse(hint.isShowing());

		viewer.findViewById(R.id.set_sounds_type).performClick();
		// Item 3 of the sound list is stored as App.getSoundsType(), and taps on the picture then
		// play R.raw.janpan.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(3, App.getSoundsType());
		HackyViewPager pager = (HackyViewPager) viewer.findViewById(R.id.category_viewpager_vp);
		View picture = pager.getChildAt(0).findViewById(R.id.category_viewpager_imageview);
		for (int tap = 0; tap < 2; tap++) {
			// A down followed by an up 50 ms later makes a tap, and a second of idle lets the
			// player start; the second tap creates a new player while the first clip is still
			// playing.
			picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			picture.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(R.raw.janpan, played.get(tap).getSourceResId());
			assertEquals(ShadowMediaPlayer.State.STARTED, played.get(tap).getState());
		}
		// The clip tapped over is released once it has played.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five more seconds take the first 5000 ms clip past its end, and its player has been
		// released, reaching END.
		assertEquals(ShadowMediaPlayer.State.END, played.get(0).getState());
	}

	@Test
	public void localFilePagesShowTheirPictures() {
		ArrayList<String> files = new ArrayList<String>(List.of("stubs/backend/files/r15.png"));
		// The adapter also takes local file paths; the page for this PNG must show its top-left
		// colour, 0xFFA1887F.
		View page = (View) new MotoBigPicPagerAdapter(RuntimeEnvironment.getApplication(), files)
				.instantiateItem(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
		assertEquals(0xFFA1887F, colour((ImageView) page.findViewById(R.id.category_viewpager_imageview)));
	}

	@Test
	public void chatStoresTheCallPictureAndOpensTheChatOnIt() {
		ImageInfo info = category("小清新").get(0);
		MotoBigPicActicity viewer = open(info, 0);
		// With first-save set, the chat button stores the record's small URL as the call-picture
		// path and starts the chat on that URL.
		App.setIsFirstSave(true);
		viewer.findViewById(R.id.chat_with_me).performClick();
		assertEquals(info.getImageSmallUrl(), App.getqudianImagePath());
		Intent chat = shadowOf(viewer).getNextStartedActivity();
		assertEquals(info.getImageSmallUrl(), chat.getStringExtra("url"));
		// Building ChatMainActivity leads to a ChatInfo row for the URL, and the small-picture
		// file that row names must exist.
		Robolectric.buildActivity(ChatMainActivity.class, chat).setup();
		TestBackend.idleUntil(() -> ChatInfo.getChatInfo(info.getImageSmallUrl()) != null);
		assertTrue(new File(ChatInfo.getChatInfo(info.getImageSmallUrl()).getImageSmallPath()).exists());
	}
}
