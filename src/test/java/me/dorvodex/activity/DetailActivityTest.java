package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.bengbuyuhang.meinvdashengjiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.dorvodex.TestBackend;
import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	@Test
	public void gifKeywordPagesItsGifs() {
		TestBackend.start();
		// As TodayMostActivity opens it for a keyword ending in "gif".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra("word", "搞笑gif").putExtra("from_id", 5);
		DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.detail_viewpager);
		// Pages and their GIFs load asynchronously. Waiting for a GifDrawable on page 0 makes the
		// colour read below come from the decoded GIF.
		TestBackend.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
				&& pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0).findViewById(R.id.detail_gif)).getDrawable() instanceof GifDrawable);
		// The stand-in's four GIF records match a keyword ending in "gif"; still pictures are left out.
		assertEquals(4, pager.getAdapter().getCount());

		// A tap on a page opens GifActivity on that page's GIF.
		pager.getChildAt(0).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GifActivity.class.getName(), sent.getComponent().getClassName());
		GifActivity gif = Robolectric.buildActivity(GifActivity.class, sent).setup().get();
		int shown = colour((ImageView) pager.getChildAt(0).findViewById(R.id.detail_gif));
		// Nonzero, since two blank views would also match each other.
		assertNotEquals(0, shown);
		assertEquals(shown, colour((ImageView) gif.findViewById(R.id.detail_gif)));
	}

	/** The colour the GIF stand-in shown by a view draws. */
	static int colour(ImageView view) {
		// A one-pixel bitmap: the drawable is drawn scaled to 1x1, which is enough for a
		// one-colour GIF. ARGB, so nothing drawn reads as 0.
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Drawable drawable = view.getDrawable();
		drawable.setBounds(0, 0, 1, 1);
		drawable.draw(new Canvas(bitmap));
		return bitmap.getPixel(0, 0);
	}
}
