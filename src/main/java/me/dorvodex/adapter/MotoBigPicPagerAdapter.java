/*
 * Zoomable full-screen image pages for a ViewPager, working in one of two modes chosen by the
 * constructor. In local mode, file paths from urlsList are decoded directly. In network mode, URIs
 * from infos are loaded through ImageLoader. vpGroup being null or not is the mode switch, and
 * only the list for the active mode is set. Tapping any page plays a random clip from the sound
 * pool that App.getSoundsType() selects, using a single MediaPlayer field shared by all pages.
 * Each page view is added to the container in instantiateItem and is itself the key object later
 * removed in destroyItem.
 */
package me.dorvodex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import me.dorvodex.app.App;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MotoBigPicPagerAdapter extends PagerAdapter implements
		View.OnClickListener {
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isTopVisb = false;
	private boolean firstvisible = false;

	private ArrayList<String> urlsList;
	private LayoutInflater inflater;
	private ArrayList<String> infos;
	private DisplayImageOptions options;
	private ViewGroup vpGroup;
	private MediaPlayer player;
	private SoundPool soundPool;

	/**
	 * Holds both nine-clip sets below, 18 entries in all, and is used when the sound type is 0.
	 */
	private int[] sounds = new int[] { R.raw.c1, R.raw.c2, R.raw.c3, R.raw.c4,
			R.raw.c5, R.raw.c6, R.raw.c7, R.raw.c8, R.raw.c9,

			R.raw.l1, R.raw.l2, R.raw.l3, R.raw.l4, R.raw.l5, R.raw.l6,
			R.raw.l7, R.raw.l8, R.raw.l9,

	};

	/**
	 * 成人语音
	 */
	private int[] adultsSounds = new int[] { R.raw.c1, R.raw.c2, R.raw.c3,
			R.raw.c4, R.raw.c5, R.raw.c6, R.raw.c7, R.raw.c8, R.raw.c9 };

	/**
	 * 萝莉有道语音
	 */
	private int[] notAdultsSounds = new int[] { R.raw.l1, R.raw.l2, R.raw.l3,
			R.raw.l4, R.raw.l5, R.raw.l6, R.raw.l7, R.raw.l8, R.raw.l9 };

	/**
	 * 日语
	 */
	private int[] janpaneseSounds = new int[] { R.raw.janpan,
	};

	/**
	 * 阿拉伯
	 */
	private int[] arams = new int[] { R.raw.a1, };

	/**
	 * Local-file mode. vpGroup, infos and options stay null, so getCount and instantiateItem use
	 * urlsList.
	 */
	public MotoBigPicPagerAdapter(Context context, ArrayList<String> urlsList) {
		this.context = context;
		this.urlsList = urlsList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Network mode. The list is stored in infos, and passing a non-null vp is what selects this
	 * mode.
	 */
	public MotoBigPicPagerAdapter(Context context, ArrayList<String> infos,
			ViewGroup vp) {
		this.context = context;
		this.infos = infos;
		inflater = LayoutInflater.from(context);
		// The disk cache is used but the memory cache is not, so full-size images are not kept in
		// memory. The fade-in lasts 300 ms and animates only images that come from the network,
		// not from disk or memory. resetViewBeforeLoading clears the previous image before a new
		// load starts.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loding) // resource
																			// or
																			// drawable
				.showImageForEmptyUri(R.drawable.error) // resource or
																				// drawable
				.showImageOnFail(R.drawable.error) // resource or
																			// drawable
				.cacheInMemory(false).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true).build();
		this.vpGroup = vp;
	}

	@Override
	public int getCount() {
		// The count comes from the active mode's list. The other list is null, so the vpGroup
		// check must match the constructor that was used.
		return (vpGroup == null) ? urlsList.size() : infos.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes exactly the view that instantiateItem returned for this page.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Logs the path from the list of the mode in use; the other list is null.
		Log.d("DBG", "bigpath:" + (vpGroup == null ? urlsList : infos).get(position));
		// Inflated with a null parent and added to the container only at the end of
		// instantiateItem.
		View view = inflater.inflate(R.layout.category_viewpager_tab, null);
		final PhotoView imageView = (PhotoView) view.findViewById(R.id.category_viewpager_imageview);

		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				Log.d("DBG", "View:x:" + x + ",y:" + y);
				// The first branch runs when no player exists yet or the current one is still
				// playing. Replacing the field there leaves the old clip sounding alongside the
				// new one. The else branch handles a player that exists but has finished.
				if (player == null || player.isPlaying()) {
					// A clip still playing goes on to its end and is released then.
					if (player != null) {
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});
					}
					// The sound type picks the pool: 0 uses all 18 clips, 1 the first nine, 2 the
					// second nine, and 3 and 4 single-clip arrays where nextInt(1) is always 0.
					// For example, type 1 with nextInt(9) returning 4 plays c5.
					Random random = new Random();
					if (App.getSoundsType() == 0) {
						player = MediaPlayer.create(context,
								sounds[random.nextInt(sounds.length)]);
					}else if (App.getSoundsType() == 1) {
						player = MediaPlayer.create(context,
								adultsSounds[random.nextInt(adultsSounds.length)]);
					}else if (App.getSoundsType() == 2) {
						player = MediaPlayer.create(context,
								notAdultsSounds[random.nextInt(notAdultsSounds.length)]);
					}else if (App.getSoundsType() == 3) {
						player = MediaPlayer.create(context,
								janpaneseSounds[random.nextInt(janpaneseSounds.length)]);
					}else if (App.getSoundsType() == 4) {
						player = MediaPlayer.create(context,
								arams[random.nextInt(arams.length)]);
					}
					player.start();

				}//end if
				else{
					// A finished player is released right away to free its native resources before
					// the field is replaced.
					player.release();
					player = null;				
						
					Random random = new Random();					
					if (App.getSoundsType() == 0) {
						player = MediaPlayer.create(context,
								sounds[random.nextInt(sounds.length)]);
					}else if (App.getSoundsType() == 1) {
						player = MediaPlayer.create(context,
								adultsSounds[random.nextInt(adultsSounds.length)]);
					}else if (App.getSoundsType() == 2) {
						player = MediaPlayer.create(context,
								notAdultsSounds[random.nextInt(notAdultsSounds.length)]);
					}else if (App.getSoundsType() == 3) {
						player = MediaPlayer.create(context,
								janpaneseSounds[random.nextInt(janpaneseSounds.length)]);
					}else if (App.getSoundsType() == 4) {
						player = MediaPlayer.create(context,
								arams[random.nextInt(arams.length)]);
					}
					player.start();
				}
				
				
			}// end onViewTap
		});
		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Log.d("DBG", "setOnLongClickListener");
				// Returning false leaves the long press unconsumed, so other long-press handling
				// can still run.
				return false;
			}
		});

		imageView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

			@Override
			public void onMatrixChanged(RectF rect) {
				Log.d("DBG", "setOnMatrixChangeListener");

			}
		});

		if (vpGroup != null) {
			final String info = infos.get(position);
			imageView.setOnClickListener(this);

			// Only onLoadingComplete acts. It sets firstvisible once the first image on any page
			// finishes loading, and the code here never resets it.
			imageLoader.displayImage(info, imageView, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if (!firstvisible) {
						firstvisible = true;
					}

				}// end onLoadingComplete

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});

		} else {
			// if statement* make it easy to pick image both locale and networks
			Bitmap bitmap = BitmapFactory.decodeFile(urlsList.get(position));
			imageView.setImageBitmap(bitmap);
		}
		// The pager needs the view in the container and returned as the key. destroyItem and
		// isViewFromObject both depend on that identity.
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Compresses the bitmap to JPEG at quality 100 into memory and wraps the bytes in a stream.
	 * JPEG drops any alpha channel, and the image is held both as a bitmap and as encoded bytes.
	 */
	public InputStream Bitmap2InputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
}
