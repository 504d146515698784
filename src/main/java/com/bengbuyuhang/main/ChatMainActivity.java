package com.bengbuyuhang.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.database.orm.ChatInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.veldalin.utils.FileUtils;

import java.io.IOException;

/**
 * Chat screen of one picture: the extra "url" is its small image address. It shows the picture
 * and keeps it, saved to a file, as a ChatInfo record keyed by that address.
 */
public class ChatMainActivity extends Activity {
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_main);
		url = getIntent().getStringExtra("url");
		ImageView image = (ImageView) findViewById(R.id.chat_image);
		ImageLoader.getInstance().displayImage(FileUtils.HOST + url, image,
				new SimpleImageLoadingListener() {
					// Runs only after a successful load; a failed load saves neither file nor
					// record.
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						try {
							// imageUri is FileUtils.HOST plus url: the record keys on the bare url
							// but names its file from the full address.
							FileUtils.saveImageToFile(loadedImage, imageUri);
							ChatInfo info = new ChatInfo();
							info.setImageSmallUrl(url);
							info.setImageSmallPath(FileUtils.processImageFileName(imageUri));
							// The record is stored only after the image file is written; an
							// IOException leaves no record.
							ChatInfo.setChatInfo(info);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
