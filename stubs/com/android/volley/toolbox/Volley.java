package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.io.File;

/** Stand-in of the forked Volley core's entry point (the fork is not served). */
public class Volley {

	/** A started queue with a disk cache in the app's cache folder, over HttpURLConnection. */
	public static RequestQueue newRequestQueue(Context context) {
		File cacheDir = new File(context.getCacheDir(), "volley");
		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
		queue.start();
		return queue;
	}
}
