/*
 * Maps connection names to connection ids in Redis, so a lookup by name can find the id of a
 * connection held on any node. Unlike the meta cache, entries are put with no expiry argument.
 */
package com.dornemex.tcp.lb;

import com.dornemex.support.redis.cache.RedisCacheProvider;

public class RedisConnectionNameCache extends RedisCacheProvider<String> {

	
	public RedisConnectionNameCache() {
		super();
		this.setUseRedis(true);
		this.setLoadPage(false);
	}
	
	public void removeConnectionName(final String name) {
		this.removeCacheData(name);
	}
	
	public String getConnectionId(final String name) {
		return this.getCacheData(name);
	}
	
	public void putConnectionName(final String name, final String id) {
		this.putCacheData(name, id);
	}
	
	@Override
	public String getProviderName() {
		return "cache.tcp.connect.name";
	}

	@Override
	public Class<?> getProviderType() {
		return String.class;
	}

}
