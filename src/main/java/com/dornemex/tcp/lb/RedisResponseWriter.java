/*
 * Writes go out through the shared pooled client, while listening uses a separate blocking Jedis
 * connection on a daemon thread, and onSubscribe and onMessage run on that thread. The latch lets
 * subscribe return once Redis confirms the subscription. setConnectionManager must be called
 * before subscribe and before any message arrives.
 */
package com.dornemex.tcp.lb;

import com.dornemex.support.redis.cache.RedisCacheProvider;
import com.dornemex.tcp.Connection;
import com.dornemex.tcp.Response;
import com.dornemex.tcp.data.AbstractStringResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

/**
 * 通过redis发布/订阅在节点间传递响应：向目标节点的connectionHost频道发布“连接id,报文”；
 * 每个节点订阅自己的connectionHost频道，把收到的报文写入本节点持有的连接。
 */
public class RedisResponseWriter extends JedisPubSub implements ResponseWriter {

	protected final transient Logger logger = LoggerFactory.getLogger(getClass());
	private static final String SEPARATOR = ",";

	/**
	 * Opened by the first onSubscribe callback; later callbacks have no effect.
	 */
	private final CountDownLatch subscribed = new CountDownLatch(1);
	private LoadBalanceConnectionManager connectionManager;

	/**
	 * @return 收到消息的订阅者数量
	 */
	@Override
	public Object write(final String type, final Response<?> response, final String host, final String connectionId) {
		// On receipt only the first comma splits the message, so the payload may itself contain
		// commas. Jedis returns a Long count, which is 0 when no node listens on that channel.
		return RedisCacheProvider.getRedis().publish(host, connectionId + SEPARATOR + response.toData());
	}

	/**
	 * 在守护线程中订阅本节点的connectionHost频道，等待订阅完成
	 */
	public void subscribe() throws InterruptedException {
		final String channel = connectionManager.getConnectionHost();
		final Thread thread = new Thread(() -> {
			// A dedicated connection is used because subscribe blocks it until unsubscribed;
			// try-with-resources closes it once subscribe returns.
			try (Jedis jedis = RedisCacheProvider.createConnection()) {
				jedis.subscribe(this, channel);
			}
		}, "responseWriter-" + channel);
		thread.setDaemon(true);
		thread.start();
		// The wait gives up after five seconds without raising an error.
		subscribed.await(5, TimeUnit.SECONDS);
	}

	@Override
	public void onSubscribe(final String channel, final int subscribedChannels) {
		subscribed.countDown();
	}

	@Override
	public void onMessage(final String channel, final String message) {
		// For example, "ch-1,IW0100,ok" gives id "ch-1" and data "IW0100,ok".
		final int index = message.indexOf(SEPARATOR);
		final String id = message.substring(0, index);
		final String data = message.substring(index + 1);
		// Looks only in this node's memory cache, so a connection held by another node is not
		// found here.
		final Connection connection = connectionManager.getConnectionCache().get(id);
		if (connection == null) {
			logger.warn("本节点未持有该连接，消息丢弃：id = {}, data = {}", id, data);
			return;
		}
		// The payload was already built by toData on the sending node, so it is wrapped with an
		// empty delimiter and written as is.
		connection.write(new AbstractStringResponse() {
			private static final long serialVersionUID = 1L;

			@Override
			public String toData() {
				return data;
			}

			@Override
			public String getDelimiter() {
				return "";
			}
		});
	}

	public void setConnectionManager(final LoadBalanceConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}
}
