/*
 * Grid-style adapter that pairs drawable resources with labels, one cell per image. Labels come
 * either from string resource ids or from plain strings, depending on the constructor. Every image
 * is sized to two fifths of the screen width, with height five quarters of that width.
 */
package me.dorvodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import me.dorvodex.app.App;

public class ItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private int[] textitems;
	private int[] imageitems;
	private int imageWidth;
	private int imageHeight;
	private RelativeLayout.LayoutParams params;
	private String[] text;

	public ItemAdapter(Context context, int[] textitems, int[] imageItems) {
		this.context = context;
		this.textitems = textitems;
		this.imageitems = imageItems;
		inflater = LayoutInflater.from(context);
		// For a 1080-pixel-wide screen, integer division gives 1080 * 2 / 5 = 432 wide and 432 * 5
		// / 4 = 540 high. The single params object is set on every image view.
		imageWidth = App.getScreenWidth() * 2 / 5;
		imageHeight = imageWidth * 5 / 4;
		params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);

	}

	public ItemAdapter(Context context, String[] text, int[] imageitems) {
		this.context = context;
		// This constructor leaves textitems null, which getView uses to choose the string array.
		this.text = text;
		this.imageitems = imageitems;
		inflater = LayoutInflater.from(context);
		imageWidth = App.getScreenWidth() * 2 / 5;
		imageHeight = imageWidth * 5 / 4;
		params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
	}

	@Override
	public int getCount() {
		// The count follows the image array, so the label array must be at least as long.
		return imageitems.length;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Each call inflates a new cell.
		View itemView = inflater.inflate(R.layout.beautyperson_tab, null);
		ImageView image_item = (ImageView) itemView
				.findViewById(R.id.beautyperson_image_item);
		image_item.setLayoutParams(params);
		TextView text_item = (TextView) itemView
				.findViewById(R.id.beautyperson_text_item);
		image_item.setImageResource(imageitems[position]);
		// setText with an int treats it as a string resource id.
		if (textitems==null) {
			text_item.setText(text[position]);
		} else {
			text_item.setText(textitems[position]);
		}
		return itemView;
	}

	static class ViewHolder {
		static TextView text_item;
		static ImageView image_item;
	}

}
