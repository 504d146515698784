/*
 * Checks both ItemAdapter constructor forms, which take either string resource ids or plain
 * strings for the labels, each paired with image resource ids. A cell shows the image at its
 * position and the matching label, and its image view's height is five quarters of its width.
 */
package me.dorvodex.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

	@Test
	public void cellsShowTheirImageAndTextFromIdsOrStrings() {
		int[] images = { R.drawable.radar_scan_frame, R.drawable.radar_scan_range };
		ItemAdapter byId = new ItemAdapter(RuntimeEnvironment.getApplication(),
				new int[] { R.string.app_name, R.string.app_name }, images);
		assertEquals(2, byId.getCount());
		View cell = byId.getView(1, null, null);
		// Robolectric records the resource id a drawable was created from, and that id must be the
		// image at position 1.
		assertEquals(R.drawable.radar_scan_range,
				shadowOf(((ImageView) cell.findViewById(R.id.beautyperson_image_item)).getDrawable()).getCreatedFromResId());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
				((TextView) cell.findViewById(R.id.beautyperson_text_item)).getText().toString());

		ItemAdapter byText = new ItemAdapter(RuntimeEnvironment.getApplication(), new String[] { "a", "b" }, images);
		View first = byText.getView(0, null, null);
		assertEquals("a", ((TextView) first.findViewById(R.id.beautyperson_text_item)).getText().toString());
		ImageView image = (ImageView) first.findViewById(R.id.beautyperson_image_item);
		// Integer division is used here, so a width of 100 would need a height of 125.
		assertEquals(image.getLayoutParams().width * 5 / 4, image.getLayoutParams().height);
	}
}
