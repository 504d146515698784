package me.dorvodex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dorvodex.bean.CommentUser;

import java.util.ArrayList;

/**
 * 话题评论adapter: one row a comment, its author's avatar and nickname over its text.
 */
public class SajiaoDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CommentUser> infos;
	private DisplayImageOptions options;

	public SajiaoDetailAdapter(Context context, ArrayList<CommentUser> infos) {
		inflater = LayoutInflater.from(context);
		this.infos = infos;
		// Avatars are cached in memory and on disk. An empty URL or a failed load shows deep_red.
		// RGB_565 takes two bytes a pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageForEmptyUri(R.color.deep_red)
				.showImageOnFail(R.color.deep_red).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, but the child views are looked up again on each bind.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.sajiao_detail_lvitem, null);
		CommentUser info = infos.get(position);
		// false means the target size is not taken from the view's measured width and height.
		ImageLoader.getInstance().displayImage(info.getCommentAvatarUrl(),
				new ImageViewAware((ImageView) convertView.findViewById(R.id.avatar), false), options);
		((TextView) convertView.findViewById(R.id.nickname)).setText(info.getCommentNickname());
		((TextView) convertView.findViewById(R.id.content)).setText(info.getCommentContent());
		return convertView;
	}
}
