/*
 * Sends NetworkUtils requests to TestBackend, started before each test, and checks the JSON it
 * answers: paged keyword hits, hot keywords, the GIF list, and that likes and comments are stored.
 * Each helper hands its request a handler from keep() and then waits until that handler has stored
 * the parsed body.
 */
package me.dorvodex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.dorvodex.TestBackend;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
	/**
	 * Written by the handler that keep() returns and read by the waits; keep() resets it to null
	 * so that each wait sees only its own answer.
	 */
	private Object body;

	@Before
	public void setUp() {
		TestBackend.start();
	}

	/** Keeps the parsed body, object or array, of the next answer. */
	private JsonHttpResponseHandler keep() {
		body = null;
		return new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				body = response;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				body = response;
			}
		};
	}

	/**
	 * Asks for GIF records with start 0 and range 8; the cast below needs the answer to be a JSON
	 * array.
	 */
	private JSONArray gifs() {
		RequestParams params = new RequestParams();
		params.add("start", "0");
		params.add("range", "8");
		params.add("keyword", "gif");
		NetworkUtils.getImageInfos(1, params, keep());
		TestBackend.idleUntil(() -> body != null);
		return (JSONArray) body;
	}

	/**
	 * Keyword search for one page; the answer is an object whose data array holds the hits.
	 */
	private JSONArray search(int page, String word) throws Exception {
		NetworkUtils.get(page, word, null, keep());
		TestBackend.idleUntil(() -> body != null);
		return ((JSONObject) body).getJSONArray("data");
	}

	@Test
	public void keywordSearchAnswersAPageAtATime() throws Exception {
		JSONArray hits = search(1, "高清清纯壁纸");
		assertTrue(hits.length() > 0);
		// Every hit for this word must be a png whose page title contains 清纯, and must carry each
		// of the listed keys.
		for (int i = 0; i < hits.length(); i++) {
			JSONObject hit = hits.getJSONObject(i);
			assertTrue(hit.getString("objURL").endsWith(".png"));
			assertTrue(hit.getString("fromPageTitle").contains("清纯"));
			for (String key : new String[] { "fromURL", "bdSetImgNum", "bdImgnewsDate", "fromPageTitleEnc" }) {
				assertTrue(hit.has(key));
			}
		}
		JSONArray first = search(1, "高清美女壁纸");
		// page counts from 1: page 2 starts after the last hit of page 1.
		JSONArray second = search(2, "高清美女壁纸");
		// A full first page holds 10 hits.
		assertEquals(10, first.length());
		assertTrue(second.length() > 0);
		for (int i = 0; i < second.length(); i++) {
			// toString escapes each "/" with a backslash.
			assertTrue(!first.toString().replace("\\/", "/").contains(second.getJSONObject(i).getString("objURL")));
		}
	}

	@Test
	public void hotKeywordsAndGifRecommendations() throws Exception {
		RequestParams params = new RequestParams();
		params.add("action", "hot");
		NetworkUtils.get(params, keep());
		TestBackend.idleUntil(() -> body != null);
		JSONObject hot = (JSONObject) body;
		// Hot keywords come as keys a1 to a8, and each must be non-empty.
		for (int i = 1; i <= 8; i++) {
			assertTrue(hot.getString("a" + i).length() > 0);
		}

		JSONArray gifs = gifs();
		assertTrue(gifs.length() > 1);
		JSONObject gif = gifs.getJSONObject(0);
		assertTrue(gif.getString("imagepath").endsWith(".gif"));
		assertEquals("gif", gif.getString("imageType"));
		for (String key : new String[] { "imageContent", "imageName", "temp1", "temp2", "temp3", "like", "commentnumber" }) {
			assertTrue(gif.has(key));
		}
	}

	@Test
	public void likesAndCommentsAreStored() throws Exception {
		// Takes the second GIF and its like count before the like is sent.
		JSONObject gif = gifs().getJSONObject(1);
		final int before = gif.getInt("like");
		RequestParams zan = new RequestParams();
		zan.add("imageid", gif.getString("imagepath"));
		zan.add("like", "1");
		NetworkUtils.setZan(zan, new AsyncHttpResponseHandler());
		// Each check fetches the GIF list again, so the wait ends once the stored like count at
		// index 1 is above the old one.
		TestBackend.idleUntil(() -> gifs().optJSONObject(1).optInt("like") > before);

		String imageid = "http://thumbs.example/thumbnail/r03.png";
		RequestParams comment = new RequestParams();
		comment.add("imageid", imageid);
		// Putting the like count into the text tells this comment apart from comments stored under
		// other counts.
		comment.add("commentcontent", "好看 " + before);
		NetworkUtils.setCommentContent(comment, keep());
		TestBackend.idleUntil(() -> body != null);
		// Reads the stored comments with a plain URL request, with imageid appended unencoded, and
		// searches the raw text for the quoted comment.
		try (InputStream in = new URL("http://pics.example/getcommentcontent?imageid=" + imageid).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"好看 " + before + "\""));
		}
	}
}
