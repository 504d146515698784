/*
 * Exercises BeautyShowAPI's static request methods against the backend that TestBackend starts,
 * under Robolectric. Each call is asynchronous: a test passes a callback that writes into a field
 * or a small array, then idles the main looper with TestBackend.idleUntil until that value
 * appears, which fails the test after about 30 s. collect() clears the shared infos and failed
 * fields before each request, so a wait can't be satisfied by an earlier answer. Failure paths
 * pass simply by reaching the failure callback.
 */
package com.dorvodex.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.bean.BeautyPerson;
import com.dorvodex.bean.ImageInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.dorvodex.TestBackend;

import org.apache.http.Header;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeautyShowAPITest {
	/**
	 * Written only by the handler that collect() returns; infos holds the last successful list and
	 * failed holds the last failure message.
	 */
	private List<ImageInfo> infos;
	private String failed;

	@Before
	public void setUp() {
		TestBackend.start();
	}

	/**
	 * Resets both fields before building the handler, so a later wait on infos != null or failed
	 * != null only passes on this request's answer.
	 */
	private ImageInfoAsyncHttpResponse collect() {
		infos = null;
		failed = null;
		return new ImageInfoAsyncHttpResponse() {
			@Override
			public void onSuccess(List<ImageInfo> list) {
				infos = list;
			}

			@Override
			public void onFailed(String message) {
				failed = message;
			}
		};
	}

	/**
	 * The keyword parameter is left out entirely when null rather than sent empty. This blocks
	 * until onSuccess runs, so a failing request ends in idleUntil's timeout instead of a null
	 * return.
	 */
	private List<ImageInfo> page(int start, int range, String keyword) {
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(range));
		if (keyword != null) {
			params.add("keyword", keyword);
		}
		BeautyShowAPI.getImageInfo(params, collect());
		TestBackend.idleUntil(() -> infos != null);
		return infos;
	}

	/**
	 * Scans the first 100 records for the picture and throws an AssertionError naming it if it is
	 * absent, so a missing picture never reads as a zero count.
	 */
	private int useNumber(String smallUrl) {
		for (ImageInfo info : page(0, 100, null)) {
			if (info.getImageSmallUrl().equals(smallUrl)) {
				return info.getUseNumber();
			}
		}
		throw new AssertionError(smallUrl);
	}

	@Test
	public void imageInfoPagesNewestFirstInGbkAndAShortPageEndsIt() {
		List<ImageInfo> all = page(0, 100, null);
		HashSet<String> titles = new HashSet<String>();
		for (int i = 0; i < all.size(); i++) {
			titles.add(all.get(i).getImageTitle());
			// Each date must compare greater than or equal to the one after it, so the list runs
			// newest first.
			assertTrue(i == 0 || all.get(i - 1).getDate().compareTo(all.get(i).getDate()) >= 0);
		}
		assertTrue(titles.contains("清纯美女"));
		assertEquals(8, page(0, 8, null).size());
		// Starting three records before the end with a range of 8 returns only 3; with 50 records,
		// start 47 yields indices 47 to 49. The first of them must match all.get(size - 3), so
		// start is an offset into the same order.
		List<ImageInfo> last = page(all.size() - 3, 8, null);
		assertEquals(3, last.size());
		assertEquals(all.get(all.size() - 3).getImageSmallUrl(), last.get(0).getImageSmallUrl());
		// A keyword search returns at least one but fewer than 8 hits, and each hit's title
		// contains the keyword.
		List<ImageInfo> found = page(0, 20, "写真");
		assertTrue(found.size() > 0 && found.size() < 8);
		for (ImageInfo info : found) {
			assertTrue(info.getImageTitle().contains("写真"));
		}
	}

	@Test
	public void randomAndCategoryRecords() {
		BeautyShowAPI.getRandomImageInfo(collect());
		TestBackend.idleUntil(() -> infos != null);
		HashSet<String> urls = new HashSet<String>();
		for (ImageInfo info : infos) {
			urls.add(info.getImageSmallUrl());
		}
		// At least two records, and their small URLs are all distinct.
		assertTrue(infos.size() >= 2);
		assertEquals(infos.size(), urls.size());

		RequestParams params = new RequestParams();
		params.add("start", "0");
		params.add("range", "12");
		params.add("category", "清纯");
		BeautyShowAPI.getImageInfoByCategory(params, collect());
		TestBackend.idleUntil(() -> infos != null);
		assertTrue(infos.size() >= 2);
		for (ImageInfo info : infos) {
			assertTrue(info.getBigImagesURL().get(0).startsWith("http://"));
		}

		// The same params object is reused, so start and range are still sent; only the category
		// is missing, and that must reach onFailed.
		params.remove("category");
		BeautyShowAPI.getImageInfoByCategory(params, collect());
		TestBackend.idleUntil(() -> failed != null);
	}

	@Test
	public void motoInfoHandsPeopleToTheResultAndFailuresToOnFail() {
		// Slot 0 holds the success result and slot 1 the error; an array lets the anonymous class
		// write to them.
		final Object[] got = new Object[2];
		BeautyShowHttpResponseResult result = new BeautyShowHttpResponseResult() {
			@Override
			public void onSuccess(Object r) {
				got[0] = r;
			}

			@Override
			public void onFail(String error) {
				got[1] = error;
			}
		};
		BeautyShowAPI.getMotoInfo(0, 8, "维多", result);
		TestBackend.idleUntil(() -> got[0] != null);
		@SuppressWarnings("unchecked")
		List<BeautyPerson> people = (List<BeautyPerson>) got[0];
		assertTrue(people.size() > 0);
		for (BeautyPerson p : people) {
			// Each person must match the word in either the name or the xuanyan text; the pair is
			// also used as the failure message.
			assertTrue(p.getName() + p.getXuanyan(), (p.getName() + p.getXuanyan()).contains("维多"));
			assertTrue(p.getSmallPic().startsWith("http://storage.example/demo-bucket/thumbnail/"));
		}
		// A negative first argument must end in onFail.
		BeautyShowAPI.getMotoInfo(-1, 8, "模特", result);
		TestBackend.idleUntil(() -> got[1] != null);
	}

	@Test
	public void updateNumberRaisesTheCounterALaterPageShows() {
		final int before = useNumber("r05.png");
		BeautyShowAPI.updateNumber("r05.png", "use");
		// Each check of the condition issues a full page request through useNumber, so the wait
		// keeps polling until the counter is higher than the value read before the update.
		TestBackend.idleUntil(() -> useNumber("r05.png") > before);
	}

	@Test
	public void bigPicsOfOneImage() {
		final List<String> urls = new ArrayList<String>();
		RequestParams params = new RequestParams();
		params.add("imageSmallUrl", "r01.png");
		// Appends every URL, then a "done" marker, so a size of 4 means three URLs for r01.png.
		BeautyShowAPI.getBigPics(params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				for (int i = 0; i < response.length(); i++) {
					urls.add(response.optString(i));
				}
				urls.add("done");
			}
		});
		TestBackend.idleUntil(() -> urls.contains("done"));
		assertEquals(4, urls.size());
	}

	@Test
	public void downloadFileReportsProgressThenTheSavedPath() throws Exception {
		final List<Object> events = new ArrayList<Object>();
		BeautyShowAPI.downloadFile(new HttpResponseInterface() {
			@Override
			public void onfailed(Object error) {
			}

			@Override
			public void onPro(int pro) {
				events.add(pro);
			}

			@Override
			public void onsuccess(Object result) {
				events.add(result);
			}
		}, "http://files.example/sample-bucket/g02.gif");
		// The wait ends once the last event is a String, the saved path. The event just before it
		// must be progress 100, and the saved bytes must equal the source file under
		// stubs/backend/files.
		TestBackend.idleUntil(() -> !events.isEmpty() && events.get(events.size() - 1) instanceof String);
		assertEquals(100, events.get(events.size() - 2));
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/files/g02.gif").toPath()),
				Files.readAllBytes(new File((String) events.get(events.size() - 1)).toPath()));
	}

	@Test
	public void serverAndNetworkFailuresReachTheHandlers() throws Exception {
		RequestParams params = new RequestParams();
		// A negative start must reach onFailed.
		params.add("start", "-1");
		params.add("range", "8");
		BeautyShowAPI.getImageInfo(params, collect());
		TestBackend.idleUntil(() -> failed != null);
		final Object[] error = new Object[1];
		BeautyShowAPI.downloadFile(new HttpResponseInterface() {
			@Override
			public void onfailed(Object e) {
				error[0] = e;
			}

			@Override
			public void onPro(int pro) {
			}

			@Override
			public void onsuccess(Object result) {
			}
		}, "http://files.example/sample-bucket/none.gif");
		TestBackend.idleUntil(() -> error[0] != null);
		// The client sent to a port nothing listens on.
		Field field = BeautyShowAPI.class.getDeclaredField("client");
		// client is a private static field, so the swap affects every later call in this sandbox
		// until it is restored below.
		field.setAccessible(true);
		Object client = field.get(null);
		AsyncHttpClient refused = new AsyncHttpClient(1);
		// With no retries and a 1000 ms timeout, the refused connection reaches the failure
		// handlers quickly.
		refused.setMaxRetriesAndTimeout(0, 1000);
		field.set(null, refused);
		try {
			BeautyShowAPI.getRandomImageInfo(collect());
			TestBackend.idleUntil(() -> failed != null);
			BeautyShowAPI.getImageInfoByCategory(new RequestParams(), collect());
			TestBackend.idleUntil(() -> failed != null);
		} finally {
			// Restored in finally, so a wait that fails above still leaves later tests with the
			// original client.
			field.set(null, client);
		}
	}
}
