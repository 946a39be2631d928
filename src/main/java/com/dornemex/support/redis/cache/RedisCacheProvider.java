/*
 * Stores and reads typed values in Redis as JSON under keys prefixed with the subclass's provider
 * name. Subclasses supply only that name and the class to decode into. All instances share one
 * lazily created client and one ObjectMapper. The host and port are fixed when the class loads.
 */
package com.dornemex.support.redis.cache;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.RedisClient;

/**
 * redis缓存：值以JSON保存在 providerName:key 下。
 * redis地址取系统属性 redis.host、redis.port，默认 127.0.0.1:6379
 */
public abstract class RedisCacheProvider<T> {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final String HOST = System.getProperty("redis.host", "127.0.0.1");
	private static final int PORT = Integer.getInteger("redis.port", 6379);
	/**
	 * Created on the first getRedis call and shared by every provider and caller.
	 */
	private static RedisClient redis;

	private boolean useRedis;
	// 是否启动时分页加载数据
	private boolean loadPage;

	public abstract String getProviderName();

	public abstract Class<?> getProviderType();

	/**
	 * synchronized so that two first callers cannot each create a client.
	 */
	public static synchronized RedisClient getRedis() {
		if (redis == null) {
			redis = RedisClient.create(HOST, PORT);
		}
		return redis;
	}

	/**
	 * 不经连接池的单独连接，用于订阅等长时间占用连接的操作
	 */
	public static Jedis createConnection() {
		return new Jedis(HOST, PORT);
	}

	@SuppressWarnings("unchecked")
	public T getCacheData(String key) {
		// A missing key gives null rather than an exception.
		String json = getRedis().get(getKey(key));
		if (json == null) {
			return null;
		}
		try {
			// Decodes into getProviderType(), which must match T for the unchecked cast to hold.
			// For example, provider "conn" and key "abc" read Redis key "conn:abc".
			return (T) MAPPER.readValue(json, getProviderType());
		} catch (JsonProcessingException e) {
			throw new IllegalStateException("缓存数据解析失败：" + getKey(key), e);
		}
	}

	public void putCacheData(String key, T value) {
		getRedis().set(getKey(key), toJson(value));
	}

	public void putCacheData(String key, T value, long expiredSeconds) {
		// expiredSeconds is passed to SETEX, and Redis rejects an expire time of zero or less.
		getRedis().setex(getKey(key), expiredSeconds, toJson(value));
	}

	public void removeCacheData(String key) {
		getRedis().del(getKey(key));
	}

	private String getKey(String key) {
		return getProviderName() + ":" + key;
	}

	private String toJson(T value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException("缓存数据转换JSON失败：" + value, e);
		}
	}

	public boolean isUseRedis() {
		return useRedis;
	}

	public void setUseRedis(boolean useRedis) {
		this.useRedis = useRedis;
	}

	public boolean isLoadPage() {
		return loadPage;
	}

	public void setLoadPage(boolean loadPage) {
		this.loadPage = loadPage;
	}
}
