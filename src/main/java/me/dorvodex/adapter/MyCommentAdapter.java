package me.dorvodex.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.database.orm.CommentImageInfo;

import java.util.List;

/**
 * List of the user's comments: the commented picture from its local file, the text and the time.
 */
public class MyCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CommentImageInfo> infos;

	public MyCommentAdapter(Activity context, List<CommentImageInfo> infos) {
		this.infos = infos;
		inflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		// Rows are recycled. The holder spares a findViewById on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mycomment_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.mycomment_image);
			holder.content = (TextView) convertView.findViewById(R.id.mycomment_content);
			holder.time = (TextView) convertView.findViewById(R.id.mycomment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentImageInfo info = infos.get(position);
		// Each bind decodes the whole local file again. A missing file gives null and an empty
		// image.
		holder.image.setImageBitmap(BitmapFactory.decodeFile(info.getImageBigPath()));
		holder.content.setText(info.getCommentContent());
		holder.time.setText(info.getDate());
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView content;
		TextView time;
	}
}
