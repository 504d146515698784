/*
 * Issues asynchronous GET requests to fixed image and clip endpoints and reports the results
 * through caller-supplied callbacks, never through return values. All request methods share one
 * static AsyncHttpClient. The image-info methods turn a JSON array response into a list of
 * ImageInfo and pass it to ImageInfoAsyncHttpResponse.onSuccess. getImageInfo and
 * getRandomImageInfo read each element key by key, while getImageInfoByCategory parses the array
 * into MeinvInfo with fastjson and copies fields over. downloadFile saves a response to the fixed
 * path built by getFile and reports progress as a percentage.
 */
package com.dorvodex.http;

import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.bean.BeautyPerson;
import com.dorvodex.bean.ImageInfo;
import com.dorvodex.bean.MeinvInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautyShowAPI {
	/**
	 * All request methods share this one client instance, so anything set on it affects every
	 * request made here.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static final String RANDOM_GETIMAGE_INFO = "http://pics.example/getRandomImageInfo";
	private static final String GETIMAGE_INFO = "http://pics.example/selectimageinfo";
	private static final String UPDATE_NUMBER = "http://pics.example/updatenumber";
	private static final String Meinv_Category = "http://gallery.example/get_meinvinfo";

	/** Queries entries by keyword; the parsed result is delivered through BeautyPerson. */
	public static void getMotoInfo(int start, int range, String keyword,
			final BeautyShowHttpResponseResult result) {
		// All three values are sent as query parameters; start and range are converted from int to
		// their decimal text.
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(range));
		params.add("keyword", keyword);
		JsonHttpResponseHandler httphandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				// The object is created only so its constructor can run with both the response
				// array and the callback; nothing here calls result.onSuccess directly.
				@SuppressWarnings("unused")
				BeautyPerson p = new BeautyPerson(response, result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// The raw response body text goes to onFail, unlike the image-info methods, which
				// pass an empty string.
				result.onFail(responseString);
			}
		};
		// This makes the handler decode response bodies as GBK instead of its default charset.
		httphandler.setCharset("GBK");
		client.get("http://clips.example/selecttmotoinfo", params,
				httphandler);
	}

	/**
	 * Params and handler pass through unchanged, so the caller does all parsing of the response.
	 */
	public static void getBigPics(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(
				"http://pics.example/selectbigimageinfo",
				params, responseHandler);
	}

	public static void getImageInfo(RequestParams params,
			final ImageInfoAsyncHttpResponse responseHandler) {
		JsonHttpResponseHandler httpResponseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				// A null array calls neither onSuccess nor onFailed on responseHandler, so the
				// caller gets no callback at all.
				if (response != null) {
					Log.d("CUI", response.toString());
					List<ImageInfo> infos = new ArrayList<ImageInfo>();
					for (int i = 0; i < response.length(); i++) {
						// The try sits inside the loop, so a JSONException drops only the current
						// element. For example, if one of five elements lacks "like" or holds a
						// non-integer there, getInt throws and the list holds four items.
						try {
							ImageInfo info = new ImageInfo();
							JSONObject obj = response.getJSONObject(i);
							info.setBigImageNumber(obj.getInt("bigImageNumber"));
							info.setCategory(obj.getString("category"));
							info.setCommentnumber(obj.getInt("commentnumber"));
							info.setDate(obj.getString("date"));
							info.setImageSmallUrl(obj
									.getString("imageSmallUrl"));
							info.setImageTitle(obj.getString("imageTitle"));
							info.setLike(obj.getInt("like"));
							info.setMimeType(obj.getString("mimeType"));
							info.setPhoneNumber(obj.getInt("phoneNumber"));
							info.setSettingWallNumber(obj
									.getInt("settingWallNumber"));
							info.setTemp1(obj.getString("temp1"));
							info.setTemp2(obj.getString("temp2"));
							info.setTemp3(obj.getString("temp3"));
							info.setUseNumber(obj.getInt("useNumber"));
							info.setCommentnumber(obj.getInt("commentnumber"));
							infos.add(info);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The list can be empty when the array is empty or when every element fails to
					// parse.
					responseHandler.onSuccess(infos);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String content, Throwable error) {
				super.onFailure(statusCode, headers, content, error);
				Log.d("CUI", "onFailure"+content);
				// The status code and body are only logged; the caller always receives an empty
				// string.
				responseHandler.onFailed("");
			}
		};
		httpResponseHandler.setCharset("GBK");
		client.get(GETIMAGE_INFO, params, httpResponseHandler);
	}

	public static void getRandomImageInfo(
			final ImageInfoAsyncHttpResponse responseHandler) {

		// Sends no parameters and sets no charset, unlike getImageInfo's GBK. Element parsing
		// below matches getImageInfo's key-by-key rules.
		client.get(RANDOM_GETIMAGE_INFO, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					Log.d("CUI", response.toString());
					List<ImageInfo> infos = new ArrayList<ImageInfo>();
					for (int i = 0; i < response.length(); i++) {
						try {
							ImageInfo info = new ImageInfo();
							JSONObject obj = response.getJSONObject(i);
							info.setBigImageNumber(obj.getInt("bigImageNumber"));
							info.setCategory(obj.getString("category"));
							info.setCommentnumber(obj.getInt("commentnumber"));
							info.setDate(obj.getString("date"));
							info.setImageSmallUrl(obj
									.getString("imageSmallUrl"));
							info.setImageTitle(obj.getString("imageTitle"));
							info.setLike(obj.getInt("like"));
							info.setMimeType(obj.getString("mimeType"));
							info.setPhoneNumber(obj.getInt("phoneNumber"));
							info.setSettingWallNumber(obj
									.getInt("settingWallNumber"));
							info.setTemp1(obj.getString("temp1"));
							info.setTemp2(obj.getString("temp2"));
							info.setTemp3(obj.getString("temp3"));
							info.setUseNumber(obj.getInt("useNumber"));
							info.setCommentnumber(obj.getInt("commentnumber"));
							infos.add(info);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					responseHandler.onSuccess(infos);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String content, Throwable error) {
				super.onFailure(statusCode, headers, content, error);
				Log.d("CUI", "onFailure"+content);
				responseHandler.onFailed("");
			}
		});
	}
	public static void getImageInfoByCategory(RequestParams params,
			final ImageInfoAsyncHttpResponse responseHandler) {
		client.get(Meinv_Category,params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					Log.d("CUI", response.toString());
					// fastjson fills MeinvInfo by matching its property names to the JSON keys.
					List<MeinvInfo> infos=JSON.parseArray(response.toString(), MeinvInfo.class);
					List<ImageInfo> infoss = new ArrayList<ImageInfo>();
					for(MeinvInfo tempinfo:infos){
						ImageInfo info=new ImageInfo();
						// Only these seven fields are copied, so date, phoneNumber, useNumber and
						// the other ImageInfo fields keep whatever defaults ImageInfo has.
						info.setBigImagesURL(tempinfo.getBigImages());
						info.setCategory(tempinfo.getCategory());
						info.setCommentnumber(tempinfo.getComment_number());
						info.setImageSmallUrl(tempinfo.getSmall_path());
						info.setImageTitle(tempinfo.getName());
						info.setLike(tempinfo.getZan_number());
						info.setMimeType(tempinfo.getType());
						infoss.add(info);
					}
					responseHandler.onSuccess(infoss);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String content, Throwable error) {
				super.onFailure(statusCode, headers, content, error);
				Log.d("CUI", "onFailure"+content);
				responseHandler.onFailed("");
			}

		});
	}

	/**
	 * Fire-and-forget: both overrides below do only what the superclass does, and the caller gets
	 * no result.
	 */
	public static void updateNumber(String url, String number) {
		RequestParams params = new RequestParams();
		params.add("imageSmallUrl", url);
		params.add("number", number);
		client.get(UPDATE_NUMBER, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);

			}

			// This overrides the library's deprecated (Throwable, String) failure signature rather
			// than the String-first one used elsewhere in this class.
			@Deprecated
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, String content) {
				super.onFailure(statusCode, headers, error, content);
			}

		});
	}
	/*
	 * 下载文件请求
	 */
	public static void downloadFile(final HttpResponseInterface res,String url){
		// Every download targets the same File from getFile, whatever the url.
		client.get(url,new FileAsyncHttpResponseHandler(getFile()){

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					File file) {
				res.onfailed(throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// The success result is the absolute path string of the saved file.
				res.onsuccess(file.getAbsolutePath());
			}
			@Override
			public void onProgress(int uploadSize, int totalSize) {
				super.onProgress(uploadSize, totalSize);
				// The float cast comes before the division so that integer division does not
				// truncate the ratio to 0. For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
				res.onPro((int) ((float) uploadSize / totalSize * 100));
			}
		});
	}

	/**
	 * Makes sure the app folder exists under the external storage root, then returns a File for a
	 * path inside it without creating the file itself. mkdir creates one level only, which is
	 * enough because the parent is the storage root.
	 */
	public static File getFile() {
		File appDir = new File(
				Environment.getExternalStorageDirectory(),
				"meitujingxuan");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The name is fixed, so every call returns the same path.
		String fileName = "tuiguang.apk";
		File file = new File(appDir, fileName);
		return file;
	}
}
