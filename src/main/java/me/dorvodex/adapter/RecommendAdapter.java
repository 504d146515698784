/*
 * Binds a list of ImageInfo entries to square thumbnail cells, loading each image through the
 * shared ImageLoader from a fixed host prefix plus the entry's small-image path. The cell size
 * comes from App.getScreenWidth, so App must be running before this adapter is built. When the
 * footer flag is set, the last position shows a lazily created FooterView in the loading state
 * instead of an image cell. Recycled cells keep their ImageView in a ViewHolder tag.
 */
package me.dorvodex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dorvodex.bean.ImageInfo;

import java.util.HashMap;
import java.util.List;

import me.dorvodex.app.App;
import me.dorvodex.view.FooterView;

public class RecommendAdapter extends BaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<? extends ImageInfo> infos;
	private String[] text;
	private LayoutInflater inflater;
	private Activity context;
	private HashMap<View, Integer> positons = new HashMap<View, Integer>();
	private HashMap<View, Integer> commentpositons = new HashMap<View, Integer>();
	private HashMap<View, Integer> savepositons = new HashMap<View, Integer>();
	private HashMap<View, Integer> imagepositons = new HashMap<View, Integer>();
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private boolean footerViewEnable = false;
	private int imageWidth;
	private int imageHeight;
	private FooterView footerView;
	DisplayImageOptions options;
	RelativeLayout re;
	private RelativeLayout.LayoutParams params;
	private static final String HOST = "http://cdn.example/bucket/thumbnail/";

	public RecommendAdapter(Activity context, List<? extends ImageInfo> list) {
		this.context = context;
		this.infos = list;
		// List.remove(Object) drops only the first null element, and it changes the caller's list,
		// because infos is the same list and not a copy.
		this.infos.remove(null);
		this.inflater = LayoutInflater.from(context);
		// The cell is three fifths of the screen width and square, e.g. a 1080 px wide screen
		// gives 648 x 648.
		imageWidth = App.getScreenWidth() * 3 / 5;
		imageHeight = imageWidth;
		params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		// Every cell shows the same placeholder while loading, for an empty URI and on failure.
		// RGB_565 uses two bytes per pixel instead of four. IN_SAMPLE_INT decodes with integer
		// subsampling. resetViewBeforeLoading clears a recycled cell so it never flashes the
		// previous item's picture.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true).build();

	}

	@Override
	public int getCount() {
		// The count includes the footer slot. With the footer enabled, the last entry of infos is
		// never drawn as an image.
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	/**
	 * Does nothing until getView has created the footer for the last position.
	 */
	public void setFooterViewStatus(int status) {
		if (footerView != null) {
			footerView.setStatus(status);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public boolean isFooterViewEnable() {
		return footerViewEnable;
	}

	/**
	 * The flag is read on every getView call, so it takes effect the next time the last position
	 * is bound.
	 */
	public void setFootreViewEnable(boolean is) {
		this.footerViewEnable = is;
	}

	/**
	 * Uses the deprecated Display.getWidth, giving the full display width in pixels; only the
	 * footer's layout uses it.
	 */
	private int getDisplayWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		return width;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Draws an image cell unless the footer is on and this is the last position. For example,
		// with 10 entries and the footer on, positions 0 to 8 are images and position 9 is the
		// footer.
		if (!footerViewEnable || (position != infos.size() - 1)) {
			ImageInfo info = infos.get(position);
			ViewHolder viewHolder = null;
			// The footer can come back as a recycled convertView. It carries no ViewHolder tag, so
			// a fresh cell is inflated instead of reading its tag.
			if ((convertView == null) || (convertView == footerView)) {
				convertView = inflater.inflate(R.layout.dongtaitu_gvitem, null);
				viewHolder = new ViewHolder();
				viewHolder.image_item = (ImageView) convertView.findViewById(R.id.online_gv_status);
				// 为了能container和convertView绑定在一起采用tag这一属性
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Passing false means the loader does not read the view's measured size when choosing
			// the decode size.
			ImageAware imageAware = new ImageViewAware(viewHolder.image_item, false);
			imageLoader.displayImage(HOST + info.getImageSmallUrl(), imageAware, options);
			Log.d("CUI", info.getImageSmallUrl());
			return convertView;
		}
		// The last item is replaced by a lazily created footer view
		if (footerView == null) {
			// Created once and reused for every later binding of the last position.
			footerView = new FooterView(parent.getContext());
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(getDisplayWidth(context),
					AbsListView.LayoutParams.WRAP_CONTENT);
			footerView.setLayoutParams(layoutParams);
		}
		// Each time the footer is bound, it is reset to the loading state.
		setFooterViewStatus(FooterView.LOADING);
		return footerView;

	}

	/**
	 * Caches the ImageView lookup so findViewById runs only when a cell is inflated.
	 */
	static class ViewHolder {
		ImageView image_item;
	}

}
