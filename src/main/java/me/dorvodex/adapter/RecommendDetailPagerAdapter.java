package me.dorvodex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.bean.BAEImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen pages of RecommendDetailActivity: each GIF recommendation's big picture, loaded by
 * the image loader, with its name.
 */
public class RecommendDetailPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private ArrayList<BAEImageInfo> infos;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public RecommendDetailPagerAdapter(Context context, ArrayList<BAEImageInfo> infos) {
		this.infos = infos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.category_viewpager_tab, null);
		BAEImageInfo info = infos.get(position);
		((TextView) view.findViewById(R.id.category_viewpager_disc)).setText(info.getimageName());
		imageLoader.displayImage(info.getimageBigUrl(),
				(PhotoView) view.findViewById(R.id.category_viewpager_imageview));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
