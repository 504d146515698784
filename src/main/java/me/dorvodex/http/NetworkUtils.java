package me.dorvodex.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** The search, hot-keyword, GIF, like and comment calls of the picture backend. */
public class NetworkUtils {
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static final String SEARCH = "http://images.example/search";
	private static final String ACTION = "http://pics.example/action";
	private static final String GET_IMAGEINFOS = "http://pics.example/getimageinfos";
	private static final String SET_ZAN = "http://pics.example/setzan";
	private static final String SET_COMMENT = "http://pics.example/setcommentcontent";
	private static final String GET_COMMENT = "http://pics.example/getcommentcontent";
	/** Hits per search page. */
	private static final int PAGE_SIZE = 10;

	/**
	 * Keyword image search: page (from 1) of the hits for word, answered as
	 * {"data":[{objURL, fromURL, bdSetImgNum, bdImgnewsDate, fromPageTitle, fromPageTitleEnc}]}.
	 * The context, which may be null, tags the request for cancelling.
	 */
	public static void get(int page, String word, Context context,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.add("word", word);
		params.add("pn", String.valueOf(page));
		params.add("rn", String.valueOf(PAGE_SIZE));
		client.get(context, SEARCH, params, handler);
	}

	/** An action call, e.g. action=hot: the hot keywords as {"a1".."a8"}. */
	public static void get(RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(ACTION, params, handler);
	}

	/** The image recommendations of one type (1: GIFs), paged by start/range, filtered by keyword. */
	public static void getImageInfos(int type, RequestParams params,
			AsyncHttpResponseHandler handler) {
		params.add("type", String.valueOf(type));
		client.get(GET_IMAGEINFOS, params, handler);
	}

	/** Records a like (params imageid, like). */
	public static void setZan(RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(SET_ZAN, params, handler);
	}

	/** Stores a comment (params imageid, commentcontent). */
	public static void setCommentContent(RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(SET_COMMENT, params, handler);
	}

	/** The comments stored for one image (param imageid), as a JSON array of texts, oldest first. */
	public static void getCommentContent(RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.get(GET_COMMENT, params, handler);
	}
}
