/*
 * Shows comment strings in order, with each row labelled by its floor. The first three positions
 * get fixed text labels and their own backgrounds. The fourth gets its own background with "4 #",
 * and every later one shares a background and shows its 1-based number, such as "10 #" at position
 * 9.
 */
package me.dorvodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import java.util.ArrayList;

public class CommentContentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> infos;
	private LayoutInflater inflater;

	public CommentContentAdapter(Context context, ArrayList<String> infos) {
		this.context = context;
		this.infos = infos;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are reused through the holder kept in the view's tag; a new row is inflated only
		// when there is none to recycle.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.comment_content_item, null);
			holder.lou = (TextView) convertView
					.findViewById(R.id.comment_content_lou);
			holder.comment = (TextView) convertView
					.findViewById(R.id.comment_content_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every branch sets both the background and the text, so a recycled row never keeps the
		// label of the position it showed before.
		if (position == 0) {
			holder.lou.setBackgroundResource(R.drawable.onelow);
			holder.lou.setText("沙发");
		} else if (position == 1) {
			holder.lou.setBackgroundResource(R.drawable.twolou);
			holder.lou.setText("板凳");
		} else if (position == 2) {
			holder.lou.setBackgroundResource(R.drawable.threelou);
			holder.lou.setText("地板");
		} else if (position == 3) {
			holder.lou.setBackgroundResource(R.drawable.fourlou);
			holder.lou.setText((position + 1) + " #");
		} else {
			holder.lou.setBackgroundResource(R.drawable.fivelou);
			holder.lou.setText((position + 1) + " #");
		}
		holder.comment.setText(infos.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView lou;
		TextView comment;
	}
}
