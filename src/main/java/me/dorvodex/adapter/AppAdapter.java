/*
 * Binds a list of apps to rows that show a rounded logo, the name, the description, and either a
 * download button or a progress percentage. Tapping the button starts a download through
 * BeautyShowAPI. Its progress callbacks update a map from position to percentage. They also update
 * a second map from position to the TextView that currently shows that position, so the visible
 * row changes. getView keeps that second map current as rows are recycled, and a finished download
 * opens the returned file path with the package-installer MIME type. Both maps are keyed by list
 * position.
 */
package me.dorvodex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dorvodex.bean.AppInfo;
import com.dorvodex.http.BeautyShowAPI;
import com.dorvodex.http.HttpResponseInterface;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class AppAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private List<AppInfo> infos;
	private Activity context;
	private ImageLoader loader = ImageLoader.getInstance();
	private int currentPosition = -1;
	private ImageView currentStatus;
	private Animation imageoperatingAnim;
	private int pos;
	private View tempView;
	private HashMap<Integer, ProgressBar> progressViews;
	private HashMap<Integer, Button> useViews;
	/**
	 * Maps each position to the progress TextView of the row now showing it. Each TextView appears
	 * under at most one key, and getView keeps this true when a row is recycled.
	 */
	private HashMap<Integer, TextView> progresss = new HashMap<Integer, TextView>();
	/** The progress shown for each position whose download has started. */
	private HashMap<Integer, String> percents = new HashMap<Integer, String>();

	public AppAdapter(Activity context, List<AppInfo> infos,
			HashMap<Integer, ProgressBar> progressViews,
			HashMap<Integer, Button> useViews) {
		this.context = context;
		this.infos = infos;
		inflater = LayoutInflater.from(context);
		// Loading, empty and failed logos all use the same color placeholder.
		// RoundedBitmapDisplayer(125) rounds corners with a 125-pixel radius, and RGB_565 stores
		// two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.deep_red)
				.showImageForEmptyUri(R.color.deep_red)
				.showImageOnFail(R.color.deep_red).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(125)).build();
		this.useViews = useViews;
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

	DisplayImageOptions options;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final AppInfo info = infos.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.recommend_app_lvitem, null);
			holder.app_logo = (ImageView) convertView
					.findViewById(R.id.app_logo);
			holder.app_download = (ImageView) convertView
					.findViewById(R.id.download);
			holder.app_name = (TextView) convertView
					.findViewById(R.id.app_name);
			holder.app_disc = (TextView) convertView
					.findViewById(R.id.app_disc);
			holder.app_progress = (TextView) convertView
					.findViewById(R.id.progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row leaves its old position and shows this position's download state.
		progresss.values().remove(holder.app_progress);
		// values().remove drops the single entry holding this TextView. For example, a row moved
		// from position 3 to 10 leaves key 3 and is filed under 10, so later progress for 3 is
		// stored only in percents until position 3 is bound again.
		progresss.put(position, holder.app_progress);
		// No entry in percents means no download was started for this position, so the row shows
		// the download button and hides the text. Otherwise it shows the last known percentage.
		String percent = percents.get(position);
		holder.app_progress.setText(percent == null ? "0%" : percent);
		holder.app_progress.setVisibility(percent == null ? View.GONE : View.VISIBLE);
		holder.app_download.setVisibility(percent == null ? View.VISIBLE : View.GONE);
		// Passing false tells the loader not to read the view's actual size.
		ImageAware imageAware = new ImageViewAware(holder.app_logo, false);
		loader.displayImage(info.getLogoUrl(), imageAware, options);
		// The adapter itself is the shared click listener. The position tag set next is how
		// onClick finds which app was tapped.
		holder.app_download.setOnClickListener(this);
		holder.app_download.setTag(position);
		holder.app_name.setText(info.getAppName());
		holder.app_disc.setText(info.getDesc());
		return convertView;
	}

	static class ViewHolder {
		ImageView app_download;
		TextView app_progress;
		TextView app_disc;
		TextView app_name;
		ImageView app_logo;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.download:
			// Only the download button is handled. The position comes from the tag set in getView,
			// and the same getView call mapped this row's progress view under that position.
			final int position = (Integer) v.getTag();
			final TextView progressText =progresss.get(position);
			// Recording 0% before the request starts makes later getView calls show progress
			// instead of the button for this position, even after the row is recycled.
			percents.put(position, "0%");
			progressText.setVisibility(View.VISIBLE);
			v.setVisibility(View.GONE);
			BeautyShowAPI.downloadFile(new HttpResponseInterface() {

				@Override
				public void onsuccess(Object result) {

					// The result is treated as the local path of the downloaded file. The view
					// intent with the package-archive MIME type asks the system to install it.
					Uri uri = Uri.fromFile(new File((String) result));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					context.startActivity(intent);
				}

				@Override
				public void onPro(int p) {
					// Goes to the row that shows this position now, if one does.
					percents.put(position, p+"%");
					TextView shown = progresss.get(position);
					if (shown != null)
						shown.setText(p+"%");
				}


				@Override
				public void onfailed(Object result) {
				}
			}, infos.get(position).getDownloadUrl());
			break;
		}
	}

}
