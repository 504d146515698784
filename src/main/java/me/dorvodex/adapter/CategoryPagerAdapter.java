package me.dorvodex.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.bean.TempImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pages of CategoryActivity. The two-argument constructor shows local files from
 * urlsList; the three-argument one loads the search hits of infos through the image loader, with
 * their description, and a tap on a picture shows or hides topGroup.
 */
public class CategoryPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> urlsList;
	private ArrayList<TempImageInfo> infos;
	private ViewGroup topGroup;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public CategoryPagerAdapter(Context context, ArrayList<String> urlsList) {
		this.urlsList = urlsList;
		inflater = LayoutInflater.from(context);
	}

	public CategoryPagerAdapter(Context context, ArrayList<TempImageInfo> infos, ViewGroup topGroup) {
		this.infos = infos;
		this.topGroup = topGroup;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Which constructor ran decides the mode: a null infos means the local file list.
		return (infos == null) ? urlsList.size() : infos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent. The page is added to container below.
		View view = inflater.inflate(R.layout.category_viewpager_tab, null);
		PhotoView imageView = (PhotoView) view.findViewById(R.id.category_viewpager_imageview);
		if (infos == null) {
			// decodeFile returns null for an unreadable file, which leaves the page blank.
			imageView.setImageBitmap(BitmapFactory.decodeFile(urlsList.get(position)));
		} else {
			TempImageInfo info = infos.get(position);
			((TextView) view.findViewById(R.id.category_viewpager_disc)).setText(info.getImageDisc());
			imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					// INVISIBLE keeps topGroup's space, so the page does not shift when it hides.
					topGroup.setVisibility(topGroup.getVisibility() == View.VISIBLE ? View.INVISIBLE
							: View.VISIBLE);
				}
			});
			// The picture loads in the background and appears once the bitmap arrives.
			imageLoader.displayImage(info.getImageUrl(), imageView);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are never reused. Each instantiateItem inflates a new one, and this drops the old
		// one.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object returned by instantiateItem.
		return view == object;
	}
}
