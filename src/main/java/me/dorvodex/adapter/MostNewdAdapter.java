/*
 * Binds a list of ImageInfo records to list rows inflated from most_new_lvitem. Each row's
 * thumbnail loads asynchronously through the shared ImageLoader singleton, and the text fields are
 * filled from the same record. Rows are recycled through a ViewHolder kept as the view's tag.
 * Every row built is recorded in views by position, so getItem hands back row views rather than
 * records. One set of display options, built once in the constructor, serves every row.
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
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dorvodex.bean.ImageInfo;

import java.util.HashMap;
import java.util.List;

public class MostNewdAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity context;
	private LayoutInflater inflater;
	private List<ImageInfo> infos;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private Drawable drawable;
	DisplayImageOptions defaultOptions;
	DisplayImageOptions options;
	private String[] text;
	

	// <位置, 视图>
	private HashMap<View, Integer> positons = new HashMap<View, Integer>();
	private HashMap<View, Integer> commentpositons = new HashMap<View, Integer>();
	private HashMap<View, Integer> savepositons = new HashMap<View, Integer>();
	private HashMap<View, Integer> imagepositons = new HashMap<View, Integer>();
	/**
	 * Row view last returned for each position. A recycled view is stored again under its new
	 * position, and its old key is not removed.
	 */
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	

	public MostNewdAdapter(Activity context, List<ImageInfo> infos) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.infos = infos;
		// One placeholder drawable is loaded once and reused for both the loading and the failed
		// state of every row.
		drawable = context.getResources().getDrawable(R.drawable.empty_photo);
		// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory. EXACTLY scales the
		// decoded image to the target size. Caching in memory and on disk lets rows that scroll
		// back into view reuse the thumbnail without fetching it again.
		defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageOnFail(drawable)
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of throwing.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the cached row view, not the ImageInfo record, and gives null for a position
		// that has not been laid out yet.
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id 0, so rows can only be told apart by their position.
		return 0;
	}

	static class ViewHolder {
		ImageView  avatar;
		TextView name;
		TextView height;
		TextView sanwei;
		TextView xuanyan;
		TextView zannumber;
		TextView commentnumber;
		TextView time;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ImageInfo info = infos.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout_* attributes on the inflated root are not applied.
			convertView = inflater.inflate(R.layout.most_new_lvitem, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.height=(TextView) convertView.findViewById(R.id.height);
			holder.sanwei=(TextView) convertView.findViewById(R.id.sanwei);
			holder.xuanyan=(TextView) convertView.findViewById(R.id.xuanyan);
			holder.zannumber=(TextView) convertView.findViewById(R.id.zan);
			holder.commentnumber=(TextView) convertView.findViewById(R.id.comment);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		views.put(position, convertView);
		
		// The thumbnail URI is the fixed thumbnail host prefix followed by the record's
		// small-image path. The false flag tells ImageViewAware not to use the view's current
		// measured size when working out the target size.
		String uri="http://storage.example/thumbnail/"+info.getImageSmallUrl();
		ImageAware imageAware = new ImageViewAware(holder.avatar, false);
		imageLoader.displayImage(uri, imageAware, defaultOptions);

		holder.name.setText(info.getImageTitle());
		// Both counts are concatenated with fixed text suffixes, so a value of 12 shows as "12"
		// followed by the suffix.
		holder.height.setText((info.getSettingWallNumber())+"人设置壁纸");
		holder.sanwei.setText((info.getPhoneNumber())+"调戏了她");
		holder.xuanyan.setText(info.getTemp1());
		holder.zannumber.setText(String.valueOf(info.getUseNumber()));
		holder.commentnumber.setText(String.valueOf(info.getCommentnumber()));
		// The comment count is still written but hidden. INVISIBLE keeps its layout space, unlike
		// GONE.
		holder.commentnumber.setVisibility(View.INVISIBLE);
		holder.time.setText(info.getDate());
		
		return convertView;
	}

	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}
	}

}
