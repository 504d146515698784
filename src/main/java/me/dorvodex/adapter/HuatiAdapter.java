/*
 * List adapter for topic posts. Each row shows an image loaded by Universal Image Loader plus the
 * poster's nickname, title, content, comment and like counts, and creation time. Rows are recycled
 * through a ViewHolder kept in the view's tag. Each field the row displays is set on every call,
 * so nothing from a row's earlier position remains.
 */
package me.dorvodex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dorvodex.bean.HuatiInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 话题列表adapter
 */
public class HuatiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private DisplayImageOptions options;
	private ArrayList<HuatiInfo> infos;
	private HashMap<View, Integer> positions = new HashMap<View, Integer>();
	private ImageButton currentButton;
	private int currentPositon = -1;
	public MediaPlayer player;

	public HuatiAdapter(Context context, ArrayList<HuatiInfo> infos) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.infos = infos;
		// Empty and failed loads show the same drawable, and loading shows another. RGB_565 uses
		// half the memory per pixel of ARGB_8888, and EXIF orientation is ignored.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageForEmptyUri(R.drawable.shenhe)
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.shenhe).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final HuatiInfo info = infos.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_huati, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.avatar);
			viewHolder.nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.date = (TextView) convertView.findViewById(R.id.time);
			viewHolder.commentNumber = (TextView) convertView
					.findViewById(R.id.comment);
			viewHolder.zanNumebr = (TextView) convertView.findViewById(R.id.zan);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (info.isHasImage()) {
			// Both branches wrap the view with false, so the loader does not read the view's size,
			// and both leave the image visible.
			ImageAware imageiware = new ImageViewAware(viewHolder.imageView,
					false);
			ImageLoader.getInstance().displayImage(null, imageiware, options);
			viewHolder.imageView.setVisibility(View.VISIBLE);
		} else {
			ImageAware imageiware = new ImageViewAware(viewHolder.imageView,
					false);
			ImageLoader.getInstance().displayImage(info.getImagePath(),
					imageiware, options);
			viewHolder.imageView.setVisibility(View.VISIBLE);
		}

		// The nickname, comment count and like count each get a fixed suffix appended, and string
		// concatenation turns the counts into text.
		viewHolder.nickname.setText(info.getNickname() + "分享");
		viewHolder.title.setText(info.getTitle());
		viewHolder.content.setText(info.getContent());
		viewHolder.commentNumber
				.setText(info.getCommentNumber() + "" + "评论");
		viewHolder.zanNumebr.setText(info.getZanNumber() + "赞");
		viewHolder.date.setText(info.getCreatedAt());
		return convertView;
	}

	static class ViewHolder {
		public ImageView imageView;
		public ImageButton start;
		public TextView nickname;
		public TextView content;
		public TextView commentNumber;
		public TextView zanNumebr;
		public TextView date;
		public TextView title;
	}
}
