package me.dorvodex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dorvodex.database.orm.SaveImageInfo;

import java.util.HashMap;
import java.util.List;

import me.dorvodex.app.App;
import me.dorvodex.view.FooterView;

public class MyDownLoadAdapter extends BaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private String[] text;

	// <位置, 视图>
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private FooterView footerView;
	private boolean footerViewEnable = false;

	private static final String HOST = "http://storage.example/thumbnail/";
	private Activity context;
	private LayoutInflater inflater;
	
	
	private int imageWidth;
	private int imageHeight;
	private List<SaveImageInfo> infos;


	RelativeLayout re;

	public MyDownLoadAdapter(Activity context, List<SaveImageInfo> infos) {
		this.context = context;
		this.infos = infos;
		// List.remove(Object) removes only the first null entry. It acts on the list object the
		// caller passed in, so the caller's list changes too.
		this.infos.remove(null);
		inflater = LayoutInflater.from(this.context);
		// The side is three fifths of the screen width, multiplied before the integer division. A
		// 1080-pixel screen gives 3240 / 5 = 648, and the height is set equal, making a square.
		imageWidth = (App.getScreenWidth()*3)/5;
		imageHeight = imageWidth;

		// One placeholder image covers loading, empty URI and failure. resetViewBeforeLoading
		// clears a recycled cell before its new image arrives.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loding_gif)// resource or drawable
				.showImageForEmptyUri(R.drawable.loding_gif) // resource or drawable
				.showImageOnFail(R.drawable.loding_gif) // resource or drawable
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.build();

	}

	@Override
	public int getCount() {
		// There is no null check here. infos must be non-null, and the constructor's remove call
		// would already have thrown on a null list.
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	public void setFooterViewStatus(int status) {
		// Does nothing when no footer view has been set.
		if (footerView != null) {
			footerView.setStatus(status);
		}

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public boolean isFooterViewEnable() {
		return footerViewEnable;
	}


	public void setFootreViewEnable(boolean enable) {
		this.footerViewEnable = enable;
	}

	/**
	 * Returns the default display's width in pixels as reported by Display.getWidth.
	 */
	private int getDisplayWidth(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		return width;
	}
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SaveImageInfo info = infos.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {			
			convertView = inflater.inflate(R.layout.dongtaitu_gvitem, null);
			viewHolder = new ViewHolder();
			viewHolder.image_item=(ImageView) convertView.findViewById(R.id.online_gv_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Log.d("DBG", "file:"+info.getImageBigPath());
		imageLoader.displayImage("file://"+info.getImageBigPath(), new ImageViewAware(viewHolder.image_item, false), options);		
		return convertView;
	}

	static class ViewHolder {
		ImageView image_item;
	}

}
