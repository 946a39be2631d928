/*
 * Extends the local connection manager so that connections held by other nodes can still be found
 * and written to. Saving or updating a connection writes a meta record keyed by id and a
 * name-to-id entry into two Redis caches. Lookups try the local memory cache first and fall back
 * to those caches, attaching the shared response writer so writes reach the owning host. Deleting
 * goes through the name to remove both entries. The host identifier, both caches and the writer
 * must all be set before any of this is used.
 */
package com.dornemex.tcp.lb;

import com.dornemex.infrastructure.utils.StringUtils;
import com.dornemex.tcp.Connection;
import com.dornemex.tcp.support.AbstractConnectionManager;
import com.dornemex.tcp.support.MemoryConnectionCache;

import java.util.List;

public abstract class LoadBalanceConnectionManager extends AbstractConnectionManager {
	
	public LoadBalanceConnectionManager() {
		super();
		// Connections held by this node stay in process memory; the Redis caches only hold their
		// meta copies, which is what other nodes read.
		setConnectionCache(new MemoryConnectionCache());
	}
	
	@Override
	protected void onSaveConnection(final Connection connection) throws Exception {
		// Saving is refused unless this node has a host id and the connection carries the same
		// one, so every stored meta record names the node that really holds the socket.
		if (StringUtils.isEmpty(connectionHost)) {
			throw new IllegalArgumentException("LoadBalanceConnectionManager未配置主机标识");
		}
		final String savedConnectionHost = connection.getConnectionHost();
		if (StringUtils.isEmpty(savedConnectionHost)) {
			throw new IllegalArgumentException("connection未包含主机标识");
		}
		
		if (! connectionHost.equals(savedConnectionHost)) {
			throw new IllegalArgumentException("savedConnectionHost与当前主机不匹配：" + savedConnectionHost + ", connectionHost" + connectionHost);
		}
		
		doSaveConnectionMeta(connection);
	}
	
	@Override
	protected void onUpdateConnection(final Connection connection)
			throws Exception {
		doSaveConnectionMeta(connection);
	}
	
	private void doSaveConnectionMeta(final Connection connection) {
		// A null from the subclass hook aborts the save before either cache is written, so the two
		// Redis entries are never left half-saved by this path.
		final LongConnectionMeta connectionMeta = this.acquireConnectionMeta(connection);
		if (connectionMeta == null) {
			throw new AbstractMethodError("请实现抽象方法：acquireConnectionMeta");
		}
		// 保存connectionMeta缓存数据
		this.connectionMetaCache.putConnectionMeta(connectionMeta);
		// 保存connectionName缓存数据
		this.connectionNameCache.putConnectionName(connection.getName(), connection.getId());
	}
	
	@Override
	protected void onDeleteConnection(final int engineId, final String name)
			throws Exception {
		// The name entry is the only route to the id, so if it is missing or expired the meta
		// record stays in Redis until its own expiry and only a warning is logged.
		final String id = connectionNameCache.getConnectionId(name);
		if (StringUtils.isEmpty(id)) {
			this.logger.warn("根据连接名称未找到id，name={}", name);
			return ;
		}
		// The id was read before either removal, which is what lets the meta entry go first and
		// the name entry second.
		this.connectionMetaCache.removeConnectionMeta(id);
		this.connectionNameCache.removeConnectionName(name);
	}
	
	@Override
	protected void onUpdateLastTime(final int engineId, final String id,
			final long lastTime) throws Exception {
		// 负载环境不做更新，每次都会保存到redis中，可直接获取新的数据
	}
	
	@Override
	public Connection getConnection(final String id) {
		final Connection connection = super.getConnection(id);
		if (connection == null) {
			this.logger.debug("connection不存在，可能是其他节点中，继续查找。id={}", id);
			// A meta record from Redis is returned in place of a real connection, and the writer
			// is attached on every fetch so writes on it are relayed.
			final LongConnectionMeta connectionMeta = this.connectionMetaCache.getConnectionMeta(id);
			if (connectionMeta == null) {
				this.logger.debug("connectionMeta也未找到，id={}", id);
				return null;
			}
			connectionMeta.setResponseWriter(this.responseWriter);
			return connectionMeta;
		}
		return connection;
	}
	
	@Override
	public Connection getConnectionByName(final String name) {
		final Connection connection = super.getConnectionByName(name);
		if (connection == null) {
			this.logger.debug("connection不存在，可能是其他节点中，继续查找。name={}", name);
			// Resolving by name costs two Redis reads, name to id and then id to meta; an empty id
			// or a missing meta record both end in null.
			final String id = this.connectionNameCache.getConnectionId(name);
			
			if (StringUtils.isEmpty(id)) {
				this.logger.debug("通过name未找到连接id, name = {}", name);
				return null;
			}
			
			final LongConnectionMeta connectionMeta = this.connectionMetaCache.getConnectionMeta(id);
			if (connectionMeta == null) {
				this.logger.debug("connectionMeta也未找到，id={}", id);
				return null;
			}
			connectionMeta.setResponseWriter(this.responseWriter);
			return connectionMeta;
		}
		return connection;
	}

	@Override
	public List<Connection> queryAllConnectionListBy(final int engineId) {
		// Connections on other nodes cannot be listed by engine here, so this always throws.
		throw new UnsupportedOperationException("负载环境不支持该方法：queryAllConnectionListBy(enginId)");
	}
	
	/**
	 * Subclasses build the meta record to store, and may use ConnectionMetaUtils.toConnectionMeta;
	 * returning null makes every save and update fail.
	 */
	protected abstract LongConnectionMeta acquireConnectionMeta(final Connection connection);
	
	public String getConnectionHost() {
		return connectionHost;
	}
	
	public void setConnectionHost(String connectionHost) {
		this.connectionHost = connectionHost;
	}

	public RedisConnectionMetaCache getConnectionMetaCache() {
		return connectionMetaCache;
	}
	
	public void setConnectionMetaCache(RedisConnectionMetaCache connectionMetaCache) {
		this.connectionMetaCache = connectionMetaCache;
	}
	
	public RedisConnectionNameCache getConnectionNameCache() {
		return connectionNameCache;
	}
	
	public void setConnectionNameCache(RedisConnectionNameCache connectionNameCache) {
		this.connectionNameCache = connectionNameCache;
	}
	public void setResponseWriter(ResponseWriter responseWriter) {
		this.responseWriter = responseWriter;
	}
	public ResponseWriter getResponseWriter() {
		return responseWriter;
	}
	
	/**
	 * Handed to each meta record that a lookup returns; without it, writing to a remote connection
	 * throws.
	 */
	private ResponseWriter responseWriter;
	private RedisConnectionMetaCache connectionMetaCache;
	private RedisConnectionNameCache connectionNameCache;
	private String connectionHost;
}
