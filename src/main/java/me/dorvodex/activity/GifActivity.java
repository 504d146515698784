/*
 * Shows one GIF full screen, read from local storage when FileUtils already has it for the given
 * path, or else downloaded with Volley. A download goes through HifiRequest, which wraps the
 * response bytes with the target image view, progress bar and label in a HifiData. The listener
 * saves those bytes to a file and then decodes the GIF from that file. A failed request goes to
 * errorListener, which looks the progress views up by id. A two-item RayMenu is also added, and
 * its second item closes the activity.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.capricorn.RayMenu;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifActivity extends Activity {

	/**
	 * Made in onCreate for this activity; the single download request is queued on it.
	 */
	RequestQueue requestQueue;
	HifiRequest request;
	GifImageView gifImageView;
	GifDrawable gifFromStream = null;

	/**
	 * The index of each drawable is the position the click switch tests, so index 1, the back
	 * icon, finishes the activity.
	 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.arc_setting_call,
			R.drawable.arc_back };

	/**
	 * Carries the downloaded bytes and their URL together with the views to update, so the
	 * listener, which receives only the response, knows where to show the result.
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

	/**
	 * A GET request whose result is the raw body rather than parsed text; it holds the views only
	 * to hand them on in each HifiData.
	 */
	class HifiRequest extends Request<HifiData> {
		final Response.Listener<HifiData> mListener;
		private GifImageView gifImageview;
		private ProgressBar progress;
		private TextView textview;

		public HifiRequest(String url, Response.Listener<HifiData> listener,
				Response.ErrorListener errorListener,
				GifImageView viewpager_imageres_image, ProgressBar progress,
				TextView textview) {
			super(Method.GET, url, errorListener);
			this.mListener = listener;
			this.gifImageview = viewpager_imageres_image;
			this.progress = progress;
			this.textview = textview;
		}

		@Override
		protected Response<HifiData> parseNetworkResponse(
				NetworkResponse response) {
			Response<HifiData> result;
			// A response with no body becomes a ParseError, which Volley passes to errorListener.
			if (response.data != null) {
				// When needCheckExpire is set it is cleared and the result gets a cache entry
				// parsed from the headers; otherwise the cache entry is null, so Volley does not
				// cache the response.
				if (response.needCheckExpire) {
					response.needCheckExpire = false;
					result = Response.success(
							new HifiData(response.data, getUrl(),
									gifImageview, progress, textview),
							HttpHeaderParser.parseCacheHeaders(response));
				} else {
					result = Response.success(new HifiData(response.data,
							getUrl(), gifImageview, progress, textview), null);
				}
			} else {
				result = Response.error(new ParseError());
			}

			return result;
		}

		@Override
		protected void deliverResponse(HifiData response) {
			// Volley delivers this on the main thread, so the listener may touch views.
			mListener.onResponse(response);
		}
	}

	Response.Listener<HifiData> listener = new Response.Listener<HifiData>() {

		@Override
		public void onResponse(HifiData response) {

			Log.d("Response", response.url);
			// The bytes are written to a file first, and the GIF is then decoded from that file
			// rather than from memory; if the write throws IOException, the progress views stay
			// shown and no image is set.
			try {
				FileUtils.saveGifToFile(response.url, response.data);
				try {
					response.textview.setVisibility(View.INVISIBLE);
					response.progress.setVisibility(View.INVISIBLE);
					// This local variable hides the field of the same name, so onDestroy never
					// recycles a drawable made here.
					GifDrawable gifFromStream = new GifDrawable(
							FileUtils.processFileName(response.url));
					response.viewpager_imageres_image
							.setImageDrawable(gifFromStream);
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
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed download ends the loading state and shows the error picture.
			findViewById(R.id.progress_text).setVisibility(View.INVISIBLE);
			findViewById(R.id.recommend_progress).setVisibility(View.INVISIBLE);
			gifImageView.setImageResource(R.drawable.error);
		}
	};
	Response.ProgressListener progress = new Response.ProgressListener() {
		@Override
		public void onProgress(long update, long size) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_tab);
		requestQueue = Volley.newRequestQueue(this);

		gifImageView = (GifImageView) findViewById(R.id.detail_gif);
		final ProgressBar pbBar = (ProgressBar) findViewById(R.id.recommend_progress);
		final TextView text = (TextView) findViewById(R.id.progress_text);

		Intent intent = getIntent();
		// The same path string goes to FileUtils.isGifExsit and becomes the request URL, and the
		// listener saves the downloaded bytes under that URL.
		String path = intent.getExtras().getString("path");

		if (FileUtils.isGifExsit(path)) {
			Log.d("CUI", "Local path");
			try {
				gifFromStream = new GifDrawable(FileUtils.processFileName(path));
				gifImageView.setImageDrawable(gifFromStream);
			} catch (Resources.NotFoundException e) {
				gifImageView.setImageResource(R.drawable.error);
				e.printStackTrace();
			} catch (IOException e) {
				gifImageView.setImageResource(R.drawable.error);
				e.printStackTrace();
			}
		} else {

			// The progress views are shown only for a download; the listener or errorListener
			// hides them again.
			pbBar.setVisibility(View.VISIBLE);
			text.setVisibility(View.VISIBLE);
			request = new HifiRequest(path, listener, errorListener, gifImageView,
					pbBar, text);
			requestQueue.add(request);
		}
		RayMenu rayMenu = (RayMenu) findViewById(R.id.gif_ray_menu);
		final int itemCount = ITEM_DRAWABLES.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(ITEM_DRAWABLES[i]);
			// Copied to a final local so each click listener keeps its own index.
			final int position = i;
			rayMenu.addItem(item, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (position) {
					case 0:
						break;
					case 1:
						finish();
						break;
					}
				}
			});// Add a menu item
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the drawable loaded from the local file is held in the field, so only that one is
		// recycled here, once the activity is gone: a return to it still shows the GIF.
		if (gifFromStream != null) {
			gifFromStream.recycle();
		}
	}
}
