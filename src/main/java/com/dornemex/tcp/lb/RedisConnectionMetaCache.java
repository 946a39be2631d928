/*
 * Stores meta records in Redis keyed only by connection id, under the connection-meta provider
 * name. Each entry expires after expiredSeconds, two hours by default. The constructor forces
 * Redis use on and page loading off.
 */
package com.dornemex.tcp.lb;

import com.dornemex.support.redis.cache.RedisCacheProvider;

public class RedisConnectionMetaCache extends RedisCacheProvider<LongConnectionMeta> {

	public RedisConnectionMetaCache() {
		super();
		this.setUseRedis(true);
		this.setLoadPage(false);
	}
	
	public LongConnectionMeta getConnectionMeta(String id) {
		return this.getCacheData(id);
	}
	public void removeConnectionMeta(String id) {
		this.removeCacheData(id);
	}
	public void putConnectionMeta(LongConnectionMeta connectionMeta) {
		// Every save or update renews the expiry, so a connection saved within the window stays
		// visible, while one left longer than expiredSeconds drops out of lookups.
		this.putCacheData(connectionMeta.getId(), connectionMeta, expiredSeconds);
	}

	@Deprecated
	private String getKey(String connectionHost, String id) {
		return new StringBuilder(connectionHost).append(":").append(id).toString();
	}
	
	@Override
	public String getProviderName() {
		return "cache.tcp.connect.meta";
	}

	@Override
	public Class<?> getProviderType() {
		return LongConnectionMeta.class;
	}
	
	public long getExpiredSeconds() {
		return expiredSeconds;
	}
	
	public void setExpiredSeconds(long expiredSeconds) {
		this.expiredSeconds = expiredSeconds;
	}
	
	// 默认两小时
	private long expiredSeconds = 2 * 60 * 60;
}
