/*
 * Contract for one terminal connection. It covers the connection's ids, login state, owning engine
 * and node, and last activity time, plus the write and disconnect calls used to reach the device.
 */
package com.dornemex.tcp;

/**
 * 终端连接
 */
public interface Connection {

	String getId();

	String getName();

	/**
	 * 绑定连接名称，并标记为已登录
	 */
	void bindName(String name);

	int getAlreadyLogin();

	boolean isAuthenticated();

	int getEngineId();

	long getLastTime();

	String getConnectionHost();

	void setConnectionHost(String connectionHost);

	void setProtocolResolver(ProtocolResolver<?> protocolResolver);

	boolean supportLongConnection();

	void write(Response<?> response);

	void disconnect();
}
