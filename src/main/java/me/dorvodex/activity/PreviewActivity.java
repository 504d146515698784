/*
 * Previews one picture whose type and file path are read from App. For "jpg" the file is decoded
 * into the zoomable PhotoView, and for "gif" it plays in the GifImageView; in either case the view
 * not used is hidden. Any other type shows no picture. The back button finishes the activity.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.bengbuyuhang.meinvdashengjiao.R;

import java.io.IOException;

import me.dorvodex.app.App;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;

public class PreviewActivity extends Activity{
	private GifImageView gifImageView;
	private PhotoView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView = (PhotoView) findViewById(R.id.preview_imageview);
		gifImageView = (GifImageView) findViewById(R.id.preview_gif);
		if (App.getImageType().equals("jpg")) {
			gifImageView.setVisibility(View.GONE);
			Bitmap bitmap = BitmapFactory.decodeFile(App.getLaidianImagePath());
			imageView.setImageBitmap(bitmap);
		} else if (App.getImageType().equals("gif")) {
			imageView.setVisibility(View.GONE);
			// If the GIF file cannot be read, the IOException is only logged and the GIF view
			// stays empty.
			try {
				GifDrawable drawable = new GifDrawable(
						App.getLaidianImagePath());
				gifImageView.setImageDrawable(drawable);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
