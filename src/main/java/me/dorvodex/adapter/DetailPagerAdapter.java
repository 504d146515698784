/*
 * Pager adapter that shows one GIF per URL. It uses a file already saved on the device when there
 * is one and otherwise fetches the bytes with Volley. A fetch goes through HifiRequest, which
 * wraps the bytes, the URL and the page's GifImageView in a HifiData. The one shared listener
 * saves those bytes to a file and then decodes that file into the view carried in the data.
 * Tapping a page opens GifActivity with the URL as the "path" extra. Failed requests show a toast,
 * and files that can't be decoded show an error image.
 */
package me.dorvodex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.veldalin.utils.FileUtils;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.dorvodex.activity.GifActivity;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DetailPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<String> urlsList;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One queue serves all pages and is created with the adapter.
	 */
	RequestQueue requestQueue;
	Response.ProgressListener progress;
	Response.ErrorListener errorListener;
	Response.Listener<HifiData> listener;
	/**
	 * Holds only the most recently queued request; stopRequest cancels that one and clears the
	 * field.
	 */
	HifiRequest request;

	public DetailPagerAdapter(Context context, ArrayList<String> urlsList) {
		this.context = context;
		this.urlsList = urlsList;
		inflater = LayoutInflater.from(context);
		requestQueue = Volley.newRequestQueue(context);
		progress = new Response.ProgressListener() {

			@Override
			public void onProgress(long transferredBytes, long totalSize) {
			}
		};

		errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(DetailPagerAdapter.this.context, "加载出错了,可以去左、右边转转哦！！", Toast.LENGTH_LONG)
						.show();
			}
		};

		// Saving comes first because the drawable is built from the saved file path, not from the
		// bytes in memory. If saving throws, the view keeps the loading image.
		listener = new Response.Listener<HifiData>() {

			@Override
			public void onResponse(HifiData response) {
				Log.d("Response", response.url);

				try {
					FileUtils.saveGifToFile(response.url, response.data);
					try {
						GifDrawable gif = new GifDrawable(
								FileUtils.processFileName(response.url));
						response.viewpager_imageres_image.setImageDrawable(gif);
					} catch (Resources.NotFoundException e) {
						response.viewpager_imageres_image
								.setImageResource(R.drawable.error);
						e.printStackTrace();
					} catch (IOException e) {
						response.viewpager_imageres_image
								.setImageResource(R.drawable.error);
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		};

	}

	@Override
	public int getCount() {
		return urlsList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object passed here is the view that instantiateItem returned.
		container.removeView((View) object);// 删除页卡
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
		View view = inflater.inflate(R.layout.detail_tab, null);
		GifImageView image = (GifImageView) view.findViewById(R.id.detail_gif);
		// The loading image stays until a local or downloaded file is decoded into the view.
		image.setImageResource(R.drawable.loding);
		final String url = urlsList.get(position);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, GifActivity.class).putExtra("path", url));
			}
		});
		// A file already on the device is decoded right away and nothing is queued. Both exception
		// types fall back to the error image.
		if (FileUtils.isGifExsit(url)) {
			Log.d("CUI", "Local path");
			try {
				GifDrawable gif = new GifDrawable(FileUtils.processFileName(url));
				image.setImageDrawable(gif);
			} catch (Resources.NotFoundException e) {
				image.setImageResource(R.drawable.error);
				e.printStackTrace();
			} catch (IOException e) {
				image.setImageResource(R.drawable.error);
				e.printStackTrace();
			}
		} else {
			// The progress bar and text are passed as null, so HifiData carries only this page's
			// image view.
			request = new HifiRequest(url, listener, errorListener, image, null,
					null);
			requestQueue.add(request);
		}
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check, because each page's key object is its own root view.
		return view == object;
	}

	public InputStream Bitmap2InputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	void stopRequest() {
		if (request != null) {
			Log.e("cui", "cancel request");
			request.cancel();
			request = null;
		}
	}

	/**
	 * Volley request whose result is the raw response body together with the views it should fill.
	 * This way the shared listener needs no lookup from URL to page.
	 */
	class HifiRequest extends Request<HifiData> {
		final Response.Listener<HifiData> mListener;
		private GifImageView gifImageview;
		private ProgressBar progress;
		private TextView textview;

		public HifiRequest(String url, Response.Listener<HifiData> listener,
				Response.ErrorListener errorListener, GifImageView viewItem,
				ProgressBar progress, TextView textView) {
			super(Request.Method.GET, url, errorListener);
			this.mListener = listener;
			gifImageview = viewItem;
			this.progress = progress;
			this.textview = textView;
		}

		@Override
		protected Response<HifiData> parseNetworkResponse(NetworkResponse res) {
			// A response without a body becomes a ParseError, which goes to the error listener and
			// its toast.
			if (res.data != null) {
				// needCheckExpire is cleared and the cache entry is parsed from the headers only
				// in this branch. The other branch passes a null cache entry, which in Volley
				// means the response is not written to the cache.
				if (res.needCheckExpire) {
					res.needCheckExpire = false;
					return Response.success(
							new HifiData(res.data, getUrl(), gifImageview,
									progress, textview), HttpHeaderParser
									.parseCacheHeaders(res));
				} else {
					return Response.success(
							new HifiData(res.data, getUrl(), gifImageview,
									progress, textview), null);
				}
			} else {
				return Response.error(new ParseError());
			}
		}

		@Override
		protected void deliverResponse(HifiData response) {
			// Hands the result to the listener given to the constructor, here the adapter's shared
			// one.
			mListener.onResponse(response);
		}
	}

	/**
	 * Immutable bundle of the fetched bytes, the request URL that saveGifToFile and
	 * processFileName are given, and the target views.
	 */
	class HifiData {
		final byte[] data;
		final String url;
		final GifImageView viewpager_imageres_image;
		final ProgressBar progress;
		final TextView textview;

		public HifiData(byte[] data, String url,
				GifImageView viewpager_imageres_image, ProgressBar progress,
				TextView textview) {
			this.data = data;
			this.url = url;
			this.viewpager_imageres_image = viewpager_imageres_image;
			this.progress = progress;
			this.textview = textview;
		}
	}
}
