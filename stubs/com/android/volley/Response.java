package com.android.volley;

/**
 * Stand-in of the forked Volley core's parsed response and its listeners (the fork is not served),
 * written from its callers.
 */
public class Response<T> {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}

	/** Transfer progress: bytes so far of the total. */
	public interface ProgressListener {
		void onProgress(long transferredBytes, long totalSize);
	}

	public final T result;
	/** What to store in the cache, or null to store nothing. */
	public final Cache.Entry cacheEntry;
	public final VolleyError error;

	private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = error;
	}

	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry, null);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(null, null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
