/*
 * Round-trips a connection meta and a name-to-id mapping through RedisConnectionMetaCache and
 * RedisConnectionNameCache. The keys are fixed, so the test removes them at the end, after which
 * both lookups return null.
 */
package com.dornemex.tcp.lb;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RedisCacheTest {

	@Test
	void metaAndNameArePutReadBackAndRemoved() {
		RedisConnectionMetaCache metaCache = new RedisConnectionMetaCache();
		RedisConnectionNameCache nameCache = new RedisConnectionNameCache();
		LongConnectionMeta meta = new LongConnectionMeta("cache-test-id");
		// Only bindName, host and engine id are set here, yet the meta read back must report
		// authenticated.
		meta.bindName("cache-test-name");
		meta.setConnectionHost("node-test");
		meta.setEngineId(3);

		metaCache.putConnectionMeta(meta);
		// The name mapping is a separate entry, written and removed on its own, apart from the
		// meta.
		nameCache.putConnectionName("cache-test-name", "cache-test-id");
		LongConnectionMeta read = metaCache.getConnectionMeta("cache-test-id");
		assertEquals("cache-test-name", read.getName());
		assertEquals("node-test", read.getConnectionHost());
		assertEquals(3, read.getEngineId());
		assertTrue(read.isAuthenticated());
		assertEquals("cache-test-id", nameCache.getConnectionId("cache-test-name"));

		metaCache.removeConnectionMeta("cache-test-id");
		nameCache.removeConnectionName("cache-test-name");
		assertNull(metaCache.getConnectionMeta("cache-test-id"));
		assertNull(nameCache.getConnectionId("cache-test-name"));
	}
}
