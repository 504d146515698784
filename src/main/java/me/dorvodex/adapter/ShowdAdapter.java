/*
 * Binds BeautyPerson entries to list rows, each with an avatar image and a set of text fields.
 * Every row view is remembered by position in a map, and getItem reads from that map. The avatar
 * loads through the shared ImageLoader with fade-in options built once in the constructor. The
 * adapter is also a click listener with an empty handler.
 */
package me.dorvodex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dorvodex.bean.BeautyPerson;

import java.util.HashMap;
import java.util.List;

public class ShowdAdapter extends BaseAdapter implements View.OnClickListener {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<BeautyPerson> infos;
	private String[] text;
	private LayoutInflater inflater;
	private Activity context;
	DisplayImageOptions options;
	private HashMap<View, Integer> positons = new HashMap<View, Integer>();
	private HashMap<View, Integer> commentpositons = new HashMap<View, Integer>();
	private HashMap<View, Integer> savepositons = new HashMap<View, Integer>();
	private HashMap<View, Integer> imagepositons = new HashMap<View, Integer>();
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private Drawable drawable;
	DisplayImageOptions defaultOptions;

	/**
	 * The constructor builds the avatar options once for all rows: the default drawable is shown
	 * while loading and on failure, the image fades in over 50 ms, disc and memory caching are on,
	 * and EXACTLY scaling decodes close to the target size.
	 */
	public ShowdAdapter(Activity context, List<BeautyPerson> infos) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.infos = infos;
		drawable = context.getResources().getDrawable(R.drawable.load_default);
		defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageOnFail(drawable)
				.cacheOnDisc(true).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(50))
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView, which dereferences infos, is only called
		// while the list is non-null.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the view last bound at this position, or null if that position was never bound.
		// Rows are recycled, so one View may sit under several positions and may now show a
		// different entry.
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BeautyPerson info = infos.get(position);
		ViewHolder holder;
		// Every row uses the same layout, so any non-null convertView already carries a ViewHolder
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.show_lvitem, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.height = (TextView) convertView.findViewById(R.id.height);
			holder.sanwei = (TextView) convertView.findViewById(R.id.sanwei);
			holder.xuanyan = (TextView) convertView.findViewById(R.id.xuanyan);
			holder.zannumber = (TextView) convertView.findViewById(R.id.zan);
			holder.commentnumber = (TextView) convertView.findViewById(R.id.comment);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Replaces any earlier view stored for this position. The map keeps one entry per position
		// bound so far.
		views.put(position, convertView);
		String url = info.getSmallPic();
		// Passing false means the loader does not read the avatar's measured size when choosing
		// the decode size.
		ImageAware imageAware = new ImageViewAware(holder.avatar, false);
		imageLoader.displayImage(url, imageAware, defaultOptions);
		holder.name.setText(info.getName());
		// A fixed label is put before the height value, and the next line does the same for the
		// feature text.
		holder.height.setText("\u8eab\u9ad8\uff1a" + info.getHeight());
		holder.sanwei.setText("\u4e09\u56f4\uff1a" + info.getFeature());
		holder.xuanyan.setText(info.getXuanyan());
		// String.valueOf turns the count into text. If the count is an int, passing it straight to
		// setText would be read as a string resource id.
		holder.zannumber.setText(String.valueOf(info.getZan_number()));
		holder.commentnumber.setText(String.valueOf(info.getComment_number()));
		holder.time.setText(info.getDate());
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView height;
		TextView sanwei;
		TextView xuanyan;
		TextView zannumber;
		TextView commentnumber;
		TextView time;
	}

	/**
	 * Clicks delivered here have no effect.
	 */
	@Override
	public void onClick(View v) {

	}
}
