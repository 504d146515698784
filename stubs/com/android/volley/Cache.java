package com.android.volley;

import java.util.Map;

/** Stand-in of the forked Volley core's response cache (the fork is not served). */
public interface Cache {

	/** Called once on the cache thread before the first get. */
	void initialize();

	/** The entry stored under key, or null. */
	Entry get(String key);

	void put(String key, Entry entry);

	class Entry {
		public byte[] data;
		public Map<String, String> responseHeaders;
		/** Time (ms since the epoch) until which the entry is fresh. */
		public long ttl;

		public boolean isExpired() {
			return ttl < System.currentTimeMillis();
		}
	}
}
