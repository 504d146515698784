package me.dorvodex.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorvodex.database.orm.SaveImageInfo;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Pager of the saved pictures, each a zoomable page decoded from its local file.
 */
public class MyImageDownLoadBigAdapter extends PagerAdapter {
	private Activity context;
	private List<SaveImageInfo> infos;

	public MyImageDownLoadBigAdapter(Activity context, List<SaveImageInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView imageView = new PhotoView(context);
		// Each page decodes its file in full when created. A missing file gives null and a blank
		// page.
		imageView.setImageBitmap(BitmapFactory.decodeFile(infos.get(position).getImageBigPath()));
		// The page fills the pager so that the PhotoView can zoom across all of it.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the page lets its bitmap go with the view.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
