// Stand-in for the Landi comm library's SyncQueue (com.landicorp.robert.comm.link): a thread-safe
// FIFO where one side adds and the other takes, waiting up to a timeout.
package com.landicorp.robert.comm.link;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SyncQueue<T> {
	private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<T>();

	public void increase(T item) {
		queue.offer(item);
	}

	/**
	 * Takes the oldest item, waiting up to timeout milliseconds; null if none arrives.
	 */
	public T decrease(int timeout) {
		try {
			return queue.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	public void clear() {
		queue.clear();
	}
}
