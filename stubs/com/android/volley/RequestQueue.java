package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in of the forked Volley core's request queue (the fork is not served), written from its
 * callers: a cache thread answers cacheable requests from fresh cache entries, network threads
 * perform and parse the rest, and results are delivered on the main thread.
 */
public class RequestQueue {
	private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

	private final Cache cache;
	private final Network network;
	private final int threadPoolSize;
	/**
	 * Plain FIFO queues with no priority or sequence, unlike Volley, whose queues order requests
	 * by priority and then by the order they were added.
	 */
	private final BlockingQueue<Request<?>> cacheQueue = new LinkedBlockingQueue<Request<?>>();
	private final BlockingQueue<Request<?>> networkQueue = new LinkedBlockingQueue<Request<?>>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean started;

	public RequestQueue(Cache cache, Network network, int threadPoolSize) {
		this.cache = cache;
		this.network = network;
		this.threadPoolSize = threadPoolSize;
	}

	public RequestQueue(Cache cache, Network network) {
		this(cache, network, DEFAULT_NETWORK_THREAD_POOL_SIZE);
	}

	/** Starts the dispatch threads; later calls find them running and do nothing. */
	public synchronized void start() {
		// A repeated call returns here, unlike Volley's start(), which stops the running
		// dispatchers and starts new ones.
		if (started) {
			return;
		}
		started = true;
		startThread("volley-cache", new Runnable() {
			@Override
			public void run() {
				cache.initialize();
				while (true) {
					dispatchFromCache(take(cacheQueue));
				}
			}
		});
		for (int i = 0; i < threadPoolSize; i++) {
			startThread("volley-network-" + i, new Runnable() {
				@Override
				public void run() {
					while (true) {
						dispatchToNetwork(take(networkQueue));
					}
				}
			});
		}
	}

	public <T> Request<T> add(Request<T> request) {
		if (request.shouldCache()) {
			// Unlike Volley, a cacheable request is queued even while another with the same cache
			// key is still in flight.
			cacheQueue.add(request);
		} else {
			networkQueue.add(request);
		}
		return request;
	}

	private void dispatchFromCache(Request<?> request) {
		if (request.isCanceled()) {
			return;
		}
		Cache.Entry entry = cache.get(request.getCacheKey());
		if (entry == null || entry.isExpired()) {
			networkQueue.add(request);
			return;
		}
		NetworkResponse response = new NetworkResponse(200, entry.data, entry.responseHeaders, false);
		deliver(request, parse(request, response));
	}

	private void dispatchToNetwork(Request<?> request) {
		if (request.isCanceled()) {
			return;
		}
		Response<?> response;
		try {
			response = parse(request, network.performRequest(request));
			if (response.isSuccess() && request.shouldCache() && response.cacheEntry != null) {
				cache.put(request.getCacheKey(), response.cacheEntry);
			}
		} catch (VolleyError e) {
			response = Response.error(e);
		} catch (Exception e) {
			Log.d("Volley", "unexpected failure: " + request.getUrl(), e);
			response = Response.error(new VolleyError(e));
		}
		deliver(request, response);
	}

	private static Response<?> parse(Request<?> request, NetworkResponse response) {
		try {
			Response<?> parsed = request.parseNetworkResponse(response);
			return parsed != null ? parsed : Response.error(new ParseError());
		} catch (RuntimeException e) {
			Log.d("Volley", "parse failed: " + request.getUrl(), e);
			return Response.error(new ParseError(e));
		}
	}

	private <T> void deliver(final Request<T> request, final Response<?> response) {
		mainHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (request.isCanceled()) {
					return;
				}
				if (response.isSuccess()) {
					request.deliverResponse((T) response.result);
				} else {
					request.deliverError(response.error);
				}
			}
		});
	}

	private static Request<?> take(BlockingQueue<Request<?>> queue) {
		while (true) {
			try {
				return queue.take();
			} catch (InterruptedException e) {
				// dispatch threads live as long as the process
			}
		}
	}

	private static void startThread(String name, Runnable body) {
		Thread thread = new Thread(body, name);
		thread.setDaemon(true);
		thread.start();
	}
}
