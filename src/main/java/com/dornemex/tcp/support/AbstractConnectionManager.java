/*
 * Keeps this node's connections in a MemoryConnectionCache and calls subclass hooks around each
 * change so they can mirror it elsewhere. Reads and listing come only from the memory cache.
 * setConnectionCache must be called before any other method.
 */
package com.dornemex.tcp.support;

import com.dornemex.tcp.Connection;
import com.dornemex.tcp.ConnectionManager;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连接管理基类：本节点连接保存在内存缓存中，保存、更新、删除时调用对应的钩子方法
 */
public abstract class AbstractConnectionManager implements ConnectionManager {

	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	private MemoryConnectionCache connectionCache;

	@Override
	public void putConnection(Connection connection) throws Exception {
		// The hook runs first, so if it throws, the connection is not cached.
		onSaveConnection(connection);
		connectionCache.put(connection);
	}

	@Override
	public void updateConnection(String id, Connection connection) throws Exception {
		onUpdateConnection(connection);
		connectionCache.put(connection);
	}

	/**
	 * 同一连接关闭时可能被删除两次，第二次不做处理
	 */
	@Override
	public void removeConnection(String id) throws Exception {
		// The result of the cache removal decides whether the hook runs, so only the call that
		// actually removed the connection reaches onDeleteConnection.
		Connection connection = connectionCache.remove(id);
		if (connection == null) {
			return;
		}
		logger.debug("删除连接：id = {}, name = {}", id, connection.getName());
		// Passes the engine id and name rather than the connection id; the name is null for a
		// connection that never logged in.
		onDeleteConnection(connection.getEngineId(), connection.getName());
	}

	@Override
	public Connection getConnection(String id) {
		return connectionCache.get(id);
	}

	@Override
	public Connection getConnectionByName(String name) {
		return connectionCache.getByName(name);
	}

	@Override
	public List<Connection> queryAllConnectionListBy(int engineId) {
		List<Connection> list = new ArrayList<>();
		// A linear scan over the local connections only; connections held by other nodes are never
		// included.
		for (Connection connection : connectionCache.values()) {
			if (connection.getEngineId() == engineId) {
				list.add(connection);
			}
		}
		return list;
	}

	protected abstract void onSaveConnection(Connection connection) throws Exception;

	protected abstract void onUpdateConnection(Connection connection) throws Exception;

	protected abstract void onDeleteConnection(int engineId, String name) throws Exception;

	protected abstract void onUpdateLastTime(int engineId, String id, long lastTime) throws Exception;

	public MemoryConnectionCache getConnectionCache() {
		return connectionCache;
	}

	public void setConnectionCache(MemoryConnectionCache connectionCache) {
		this.connectionCache = connectionCache;
	}
}
