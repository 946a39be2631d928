/*
 * Template for a long-connection server. start, shutdown and sendResponse delegate to subclass
 * hooks. The class itself only keeps settings: name, port, start delay, connection manager and
 * login callback.
 */
package com.dornemex.tcp.support;

import com.dornemex.tcp.ConnectionCallback;
import com.dornemex.tcp.ConnectionManager;
import com.dornemex.tcp.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 长连接引擎基类
 */
public abstract class AbstractTcpLongEngine {

	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	private String name;
	private int port;
	private int engineStartDelaySeconds = 0;
	private ConnectionManager connectionManager;
	/**
	 * Protected so that subclasses can call onAfterLogin; it stays null unless
	 * setConnectionCallback is called.
	 */
	protected ConnectionCallback connectionCallback;

	public void start() throws Exception {
		onStart();
	}

	public void shutdown() throws Exception {
		onShutdown();
	}

	/**
	 * 向终端发送响应，成功返回null，否则返回错误信息
	 */
	public String sendResponse(Response<?> response) {
		// Whatever onSendResponse returns passes through unchanged, and AbstractActionCall logs a
		// non-null result as the failure reason.
		return onSendResponse(response);
	}

	protected abstract void onStart() throws Exception;

	protected abstract void onShutdown() throws Exception;

	protected abstract String onSendResponse(Response<?> response);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getEngineStartDelaySeconds() {
		return engineStartDelaySeconds;
	}

	public void setEngineStartDelaySeconds(int engineStartDelaySeconds) {
		this.engineStartDelaySeconds = engineStartDelaySeconds;
	}

	public ConnectionManager getConnectionManager() {
		return connectionManager;
	}

	public void setConnectionManager(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	public void setConnectionCallback(ConnectionCallback connectionCallback) {
		this.connectionCallback = connectionCallback;
	}
}
