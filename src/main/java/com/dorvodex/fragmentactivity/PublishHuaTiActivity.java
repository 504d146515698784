/*
 * Lets the user pick a gallery image, type a title and body, and publish them as a topic record.
 * Tapping the image starts a pick request, and onActivityResult stores the chosen URI in mUri and
 * previews it. Tapping publish checks the title and mUri, then maps the URI to a local file
 * through uri2File and uploads it as a BmobFile. Only in the upload's success callback does it
 * build a HuatiInfo with the file's URL and save it. The progress dialog pb is shown before the
 * upload and is cancelled by whichever later callback ends the flow.
 */
package com.dorvodex.fragmentactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.baidu.mobstat.StatService;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.bean.HuatiInfo;
import com.dorvodex.bean.UserInfo;

import java.io.File;

public class PublishHuaTiActivity extends Activity implements View.OnClickListener {

	/**
	 * Content URI of the picked image. It stays null until onActivityResult receives a URI, and
	 * publishing is refused while it is null.
	 */
	private Uri mUri;
	/**
	 * Request code passed to startActivityForResult for the gallery pick; onActivityResult matches
	 * results against it.
	 */
	private final int SELECT_PHOTOS_REQUEST_CODE = 1;
	private ImageView huati_image;
	private EditText title;
	private EditText content;
	private ProgressDialog pb;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish_huati);
		// This activity is the one click listener for back, the image and the publish button;
		// onClick switches on the view id.
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("上传美女");
		huati_image = (ImageView) findViewById(R.id.huati_image);
		huati_image.setOnClickListener(this);
		findViewById(R.id.publish_huati).setOnClickListener(this);
		title = (EditText) findViewById(R.id.huati_title);
		content = (EditText) findViewById(R.id.huati_content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_huati:
			final String titleString = title.getText().toString();
			final String contentString = content.getText().toString();
			// An empty title stops the publish here. The text is not trimmed, so a title of only
			// spaces passes.
			if (titleString.equals("")) {
				Toast.makeText(this, "亲，请输入标题哦", Toast.LENGTH_LONG).show();
				break;
			}

			// Without a picked image nothing is uploaded; the toast asks for a photo and the
			// publish stops.
			if (null == mUri) {
				Toast.makeText(this, "亲，上传一张照片吧，图文结合会更好哦！",
						Toast.LENGTH_LONG).show();
				break;
			}
			Log.d("CUI", "mUri:" + mUri);
			if (mUri != null) {
				// The dialog is assigned before the upload starts, so the pb field is set by the
				// time any callback cancels it.
				pb = ProgressDialog.show(this, "亲",
						"正在努力上传中，请等会哦！");
				final BmobFile bf = new BmobFile(uri2File(mUri));
				// The file is uploaded first because the record stores its URL; the record is
				// saved only after the upload succeeds.
				bf.uploadblock(this, new UploadFileListener() {
					@Override
					public void onSuccess() {
						Log.d("CUI", "bf:" + bf.getFileUrl());
						HuatiInfo info = new HuatiInfo();
						// Address, avatar, gender and nickname are copied from the UserInfo that
						// UserInfo.getAll returns for this activity, so the record carries the
						// poster's details.
						UserInfo userinfo = UserInfo.getAll(PublishHuaTiActivity.this);
						info.setAddress(userinfo.getCity());
						info.setFigureurl_qq_2(userinfo.getFigureurl_qq_2());
						info.setGender(userinfo.getGender());
						// The record is marked as having an image and points at the uploaded
						// file's URL from bf; the like and comment counts start at 0.
						info.setHasImage(true);
						info.setImagePath(bf.getFileUrl());
						info.setNickname(userinfo.getNickname());
						info.setTitle(titleString);
						info.setZanNumber(0);
						info.setCommentNumber(0);
						info.setContent(contentString);
						info.save(PublishHuaTiActivity.this, new SaveListener() {
							@Override
							public void onSuccess() {
								// The dialog is cancelled before finish so it does not outlive the
								// activity's window.
								pb.cancel();
								Intent intent = new Intent();
								// Result code 2 with isShow set to true tells the launching
								// activity that a topic was saved; it is set before finish so that
								// it is delivered.
								intent.putExtra("isShow", true);
								setResult(2, intent);
								finish();
								Toast.makeText(PublishHuaTiActivity.this,
										"恭喜您，新话题发布成功", Toast.LENGTH_LONG)
										.show();
							}

							@Override
							public void onFailure(int arg0, String arg1) {
								// After a save failure the activity stays open with the title,
								// body and mUri intact. Tapping publish again uploads the file
								// again.
								pb.cancel();
								Toast.makeText(PublishHuaTiActivity.this,
										"悲剧了，新话题发布失败了", Toast.LENGTH_LONG)
										.show();
							}
						});
					}

					@Override
					public void onFailure(int arg0, String arg1) {
						// The upload's error message is logged under the CUI tag, and no record is
						// saved.
						Log.d("CUI", "bf:" + arg1);
						pb.cancel();
						Toast.makeText(PublishHuaTiActivity.this,
								"悲剧了，新话题发布失败了", Toast.LENGTH_LONG).show();
					}
				});
			} else {
				HuatiInfo info = new HuatiInfo();
				UserInfo userinfo = UserInfo.getAll(this);
				info.setAddress(userinfo.getCity());
				info.setFigureurl_qq_2(userinfo.getFigureurl_qq_2());
				info.setGender(userinfo.getGender());
				info.setHasImage(false);
				info.setImagePath("");
				info.setZanNumber(0);
				info.setCommentNumber(0);
				info.setNickname(userinfo.getNickname());
				info.setTitle(titleString);
				info.setContent(titleString);
				info.save(this, new SaveListener() {
					@Override
					public void onSuccess() {
						Toast.makeText(PublishHuaTiActivity.this,
								"恭喜您，新话题发布成功", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(int arg0, String arg1) {
						Toast.makeText(PublishHuaTiActivity.this,
								"悲剧了，新话题发布失败了", Toast.LENGTH_LONG).show();
					}
				});
			}

			break;

		case R.id.back:
			finish();
			break;
		case R.id.huati_image:
			// ACTION_PICK on the external images table opens a picker. Its result returns to
			// onActivityResult under SELECT_PHOTOS_REQUEST_CODE.
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, SELECT_PHOTOS_REQUEST_CODE);
			break;
		}
	}

	/**
	 * Maps a MediaStore content URI to its DATA column path. This assumes the URI returns at least
	 * one row. A provider without that column or path gives null, and the upload then fails.
	 */
	private File uri2File(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };

		// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		if (actual_image_column_index < 0)
			return null;
		// moveToFirst places the cursor on the first row before getString reads the column.
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		if (img_path == null)
			return null;
		File file = new File(img_path);
		return file;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case SELECT_PHOTOS_REQUEST_CODE:
			// A cancelled pick leaves mUri and the preview as they were.
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				if (uri != null) {
					// mUri is set before decoding, so a failed decode still lets publish use the
					// picked file.
					mUri = uri;
					try {
						// getBitmap decodes the full image. Decode errors and OutOfMemoryError are
						// caught separately, because an Error is not an Exception, and both are
						// only printed, which leaves the preview unchanged.
						Bitmap image = MediaStore.Images.Media.getBitmap(
								getContentResolver(), uri);
						huati_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						huati_image.setImageBitmap(image);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}

				} else {
					// When there is no URI, a small bitmap in the "data" extra is only shown. mUri
					// stays as before, so publishing still needs a pick that returned a URI.
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap image = extras.getParcelable("data");
						if (image != null) {
							huati_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
							huati_image.setImageBitmap(image);
						}
					}
				}
			}
		}
	}

}
