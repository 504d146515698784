package me.dorvodex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.bean.BAEImageInfo;

import java.util.ArrayList;

import me.dorvodex.asy.LoadGifTask;
import pl.droidsonroids.gif.GifImageView;

/**
 * Full-screen pages of RecommendDetailActivity: each GIF recommendation, downloaded, cached and
 * shown by LoadGifTask, with its name.
 */
public class RecommendDetailPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private ArrayList<BAEImageInfo> infos;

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
		// Every page is inflated fresh, and nothing is recycled.
		View view = inflater.inflate(R.layout.recommenddetail_tab, null);
		BAEImageInfo info = infos.get(position);
		((TextView) view.findViewById(R.id.category_viewpager_disc)).setText(info.getimageName());
		// Each instantiation starts its own task, so paging back to a page runs LoadGifTask again.
		new LoadGifTask((GifImageView) view.findViewById(R.id.recommenddetail_gif)).execute(info.getimageBigUrl());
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
