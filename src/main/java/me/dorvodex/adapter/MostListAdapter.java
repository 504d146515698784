/*
 * Ranked list of strings, each row showing its 1-based rank, a separator and the item, with the
 * first three ranks in red, blue and green. For example, position 0 shows "1 、 " followed by the
 * first item in red.
 */
package me.dorvodex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import java.util.ArrayList;

public class MostListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> items;
	private Context context;

	public MostListAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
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
		// A new row is inflated on every call, so rows past the third keep the layout's default
		// color without needing a reset.
		View view = inflater.inflate(R.layout.listview_item, null);
		TextView item = (TextView) view.findViewById(R.id.listview_item_tv);
		if (position == 0) {
			item.setTextColor(Color.RED);
			String rank = String.valueOf(position + 1);
			item.setText(rank + " 、 " + items.get(position));
		} else if (position == 1) {
			item.setTextColor(Color.BLUE);
			String rank = String.valueOf(position + 1);
			item.setText(rank + " 、 " + items.get(position));
		} else if (position == 2) {
			item.setTextColor(Color.GREEN);
			String rank = String.valueOf(position + 1);
			item.setText(rank + " 、 " + items.get(position));
		} else {
			String rank = String.valueOf(position + 1);
			item.setText(rank + " 、 " + items.get(position));
		}
		return view;
	}

}
