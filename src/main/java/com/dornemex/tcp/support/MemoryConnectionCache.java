/*
 * Keeps this node's connections in memory, keyed by id, in a concurrent map so that several
 * threads can put, look up and remove entries without extra locking. Lookup by name has no index
 * of its own and scans every entry.
 */
package com.dornemex.tcp.support;

import com.dornemex.tcp.Connection;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本节点连接的内存缓存，按id保存
 */
public class MemoryConnectionCache {

	/**
	 * ConcurrentHashMap rejects null keys and values, so put throws NullPointerException for a
	 * connection whose id is null.
	 */
	private final Map<String, Connection> connections = new ConcurrentHashMap<>();

	public void put(Connection connection) {
		connections.put(connection.getId(), connection);
	}

	public Connection get(String id) {
		return connections.get(id);
	}

	/**
	 * Linear scan over all connections. If several share a name, the first one reached in the
	 * map's iteration order wins. Returns null when nothing matches, and a null name throws.
	 */
	public Connection getByName(String name) {
		for (Connection connection : connections.values()) {
			if (name.equals(connection.getName())) {
				return connection;
			}
		}
		return null;
	}

	public Connection remove(String id) {
		return connections.remove(id);
	}

	/**
	 * Returns the map's live view, so later puts and removes show through, and iterating it never
	 * throws ConcurrentModificationException.
	 */
	public Collection<Connection> values() {
		return connections.values();
	}
}
