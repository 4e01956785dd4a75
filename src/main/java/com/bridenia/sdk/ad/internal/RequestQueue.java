/*
 * A thread-safe FIFO of tracking requests that callers fill one at a time or in batches and drain
 * with dequeue. Single requests with an empty requestUrl are refused.
 */
package com.bridenia.sdk.ad.internal;

import com.bridenia.sdk.ad.util.StringUtil;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 监测URL队列
 * 
 */
public class RequestQueue implements Serializable {
	private static final long serialVersionUID = 2954628505489339277L;
	
	private ConcurrentLinkedQueue<TrackingRequest> _queue = null;
	
	public RequestQueue() {
		// ConcurrentLinkedQueue allows concurrent add and poll without extra locking.
		_queue = new ConcurrentLinkedQueue<TrackingRequest>();
	}
	
	/**
	 * 批量入队
	 */
	public List<TrackingRequest> enqueueAll(List<TrackingRequest> requests) {
		// A null or empty list returns null; otherwise the same list comes back.
		if (requests == null || requests.size() == 0) {
			return null;
		}

		// Locking the list keeps other code that locks it from changing it while it is copied.
		synchronized (requests) {
			for (TrackingRequest request : requests) {
				_queue.add(request);
			}

			return requests;
		}
	}
	
	/**
	 * 单条请求入队
	 */
	public TrackingRequest enqueue(TrackingRequest request) {
		// A TrackingRequest whose URL or time was missing keeps requestUrl empty and is rejected
		// here.
		if (request == null || StringUtil.isEmpty(request.requestUrl)) {
			return null;
		}
		synchronized (request) {
			_queue.add(request);
		}
		return request;
	}
	
	public TrackingRequest dequeue() {
		// Returns null when the queue is empty.
		return _queue.poll();
	}
}
