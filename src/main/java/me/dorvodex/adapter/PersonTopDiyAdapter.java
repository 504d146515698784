/*
 * List adapter that shows one thumbnail per ImageInfo record inside a personal_lv_item row. Each
 * thumbnail URI is the thumbnail host prefix followed by the record's getTemp2 value. The image
 * loads through the shared ImageLoader with options built once in the constructor. Rows are
 * recycled through a ViewHolder tag, and getItem returns the cached row view instead of the
 * record.
 */
package me.dorvodex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dorvodex.bean.ImageInfo;

import java.util.HashMap;
import java.util.List;

public class PersonTopDiyAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<ImageInfo> infos;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private Drawable drawable;
	DisplayImageOptions defaultOptions;
	DisplayImageOptions options;
	private String[] text;
	// <位置, 视图>
	private HashMap<Integer, View> views = new HashMap<Integer, View>();

	public PersonTopDiyAdapter(Activity context, List<ImageInfo> infos) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.infos = infos;
		drawable = context.getResources().getDrawable(R.drawable.empty_photo);
		// The same placeholder covers loading and failure. Images are cached in memory and on
		// disk, decoded as RGB_565 at half the memory of ARGB_8888, scaled EXACTLY to the target
		// size, and shown with a short 50 ms fade-in.
		defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageOnFail(drawable)
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.displayer(new FadeInBitmapDisplayer(50))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list stays empty instead of throwing.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can only be told apart by their position.
		return 0;
	}

	static class ViewHolder {
		ImageView avatar;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ImageInfo info = infos.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the root's layout_* attributes from personal_lv_item are not
			// applied.
			convertView = inflater.inflate(R.layout.personal_lv_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.person_top_diy_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Built from getTemp2 rather than the small-image getter, and logged before loading. The
		// false flag stops ImageViewAware from using the view's measured size.
		String smallurl="http://storage.example/thumbnail/"+info.getTemp2();
		Log.d("DBG", "url:"+smallurl);
		ImageAware imageAware = new ImageViewAware(holder.avatar, false);
		imageLoader.displayImage(smallurl, imageAware, defaultOptions);
		return convertView;
	}
	

}
