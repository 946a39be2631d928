/*
 * Process-wide registry of protocol resolvers keyed by their order value. Register resolvers
 * before requests arrive, since a lookup returns null for an unknown id.
 */
package com.dornemex.tcp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ProtocolResolver登记处，按order（即解析器id）查找
 */
public class ProtocolResolverPostProcessor {

	private static final Map<Integer, ProtocolResolver<?>> RESOLVERS = new ConcurrentHashMap<>();

	public static void register(ProtocolResolver<?> resolver) {
		// A resolver with the same order replaces the earlier one.
		RESOLVERS.put(resolver.getOrder(), resolver);
	}

	public static ProtocolResolver<?> getProtocolResolver(int id) {
		return RESOLVERS.get(id);
	}
}
