package me.dorvodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldalin.flip.FlipViewController;

import java.util.ArrayList;

/**
 * The pages of the flip browser: one picture URL a page, loaded by the image loader.
 */
public class PictureAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Used only as the parent for the layout parameters when inflating.
	 */
	private FlipViewController flipView;
	private ArrayList<String> pictureUrls;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public PictureAdapter(Context context, FlipViewController flipView, ArrayList<String> pictureUrls) {
		this.flipView = flipView;
		this.pictureUrls = pictureUrls;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return pictureUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return pictureUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With attachToRoot false, the layout's sizes apply but the page is not added.
			// FlipViewController adds it itself.
			convertView = inflater.inflate(R.layout.picture_item, flipView, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.picture_item_iv);
		// A newer request for the same ImageView replaces any earlier pending one.
		imageLoader.displayImage(pictureUrls.get(position), imageView);
		return convertView;
	}
}
