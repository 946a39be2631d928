/*
 * Copies a live connection's id, name, host, engine id and last time into a new LongConnectionMeta
 * marked as long-lived, giving a detached record that the load-balanced manager stores in Redis.
 */
package com.dornemex.tcp.lb;

import com.dornemex.tcp.Connection;

public class ConnectionMetaUtils {

	/**
	 * 复制连接数据到LongConnectionMeta，用于保存到redis
	 */
	public static LongConnectionMeta toConnectionMeta(final Connection connection) {
		final LongConnectionMeta connectionMeta = new LongConnectionMeta(connection.getId());
		connectionMeta.bindName(connection.getName());
		connectionMeta.setConnectionHost(connection.getConnectionHost());
		connectionMeta.setEngineId(connection.getEngineId());
		connectionMeta.setLastTime(connection.getLastTime());
		connectionMeta.setLongConnection(true);
		return connectionMeta;
	}
}
