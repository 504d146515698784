package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.veldalin.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.dorvodex.TinyServer;
import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	@Test
	public void gifKeywordPagesItsGifs() throws Exception {
		Map<String, byte[]> bodies = new HashMap<String, byte[]>();
		bodies.put("/search", ("{\"data\":[{\"objURL\":\"" + FileUtils.HOST + "dance.gif\"},"
				+ "{\"objURL\":\"http://images.example/still.jpg\"},{\"objURL\":\"" + FileUtils.HOST + "jump.gif\"}]}").getBytes("UTF-8"));
		bodies.put("/sample-bucket/thumbnail/dance.gif", TinyServer.gif(3, 2, 0xFF0000));
		bodies.put("/sample-bucket/thumbnail/jump.gif", TinyServer.gif(9, 2, 0x0000FF));
		// The search host and the files host, port 80.
		TinyServer server = TinyServer.start(80, bodies);
		try {
			// As TodayMostActivity opens it for a keyword ending in "gif".
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
					.putExtra("word", "搞笑gif").putExtra("from_id", 5);
			DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
			final ViewPager pager = (ViewPager) activity.findViewById(R.id.detail_viewpager);
			final Set<Integer> widths = new HashSet<Integer>();
			TinyServer.idleUntil(() -> {
				widths.clear();
				for (int i = 0; i < pager.getChildCount(); i++) {
					ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.detail_gif);
					if (image.getDrawable() instanceof GifDrawable) {
						widths.add(image.getDrawable().getIntrinsicWidth());
					}
				}
				return widths.size() == 2;
			});
			assertEquals(2, pager.getAdapter().getCount());
			assertEquals(new HashSet<Integer>(java.util.Arrays.asList(3, 9)), widths);
		} finally {
			server.stop();
		}
	}
}
