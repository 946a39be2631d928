/*
 * Routes data by key to a registered consumer and runs every consumer on one shared background
 * thread. Pushed items are therefore handled in push order, one at a time, and never on the
 * caller's thread.
 */
package com.dornemex.queue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 业务处理队列：按key交给登记的处理者，在队列线程中异步执行
 */
public class QueueManager {

	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	private final Map<String, Consumer<Object>> consumers = new ConcurrentHashMap<>();

	/**
	 * It is a daemon thread, so pending work does not keep the JVM alive.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "queueManager");
		thread.setDaemon(true);
		return thread;
	});

	public void register(String key, Consumer<Object> consumer) {
		// A second registration for the same key replaces the first.
		consumers.put(key, consumer);
	}

	/**
	 * @param key 队列key，即协议号
	 * @param data 待处理数据
	 * @param attachment 附加数据，现有调用方均为null
	 */
	public void push(String key, Object data, Object attachment) {
		final Consumer<Object> consumer = consumers.get(key);
		if (consumer == null) {
			logger.warn("队列未登记处理者，消息丢弃：key = {}, data = {}", key, data);
			return;
		}
		executor.execute(() -> {
			// Exceptions are caught and logged with the key, so the failure is recorded and the
			// queue goes on with the next item.
			try {
				consumer.accept(data);
			} catch (Exception e) {
				logger.error("队列处理异常：key = " + key, e);
			}
		});
	}
}
