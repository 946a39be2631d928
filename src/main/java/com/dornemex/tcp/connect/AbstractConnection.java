/*
 * Holds a connection's plain data for subclasses: ids, node, engine, login flag and last activity.
 * write and disconnect here only log, so subclasses that own a channel override them. The Jackson
 * annotations keep the resolver and the derived flags out of JSON.
 */
package com.dornemex.tcp.connect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dornemex.tcp.Connection;
import com.dornemex.tcp.ProtocolResolver;
import com.dornemex.tcp.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连接基类，只保存连接数据，不持有通道
 */
public abstract class AbstractConnection implements Connection {

	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	private String id;
	private String name;
	private String connectionHost;
	private int engineId;
	private long lastTime;
	private boolean longConnection;
	// 0：未登录，1：已登录
	private int alreadyLogin;
	/**
	 * Jackson skips the resolver, so a connection rebuilt from JSON has none until
	 * setProtocolResolver is called.
	 */
	@JsonIgnore
	private ProtocolResolver<?> protocolResolver;

	/**
	 * Leaves id null and lastTime 0; Jackson needs a no-argument constructor to rebuild the
	 * object.
	 */
	public AbstractConnection() {
	}

	public AbstractConnection(String id) {
		this.id = id;
		// Creation counts as the first activity.
		this.lastTime = System.currentTimeMillis();
	}

	@Override
	public void bindName(String name) {
		this.name = name;
		// This is the only path in this class that marks a login, and nothing here resets the flag
		// to 0.
		this.alreadyLogin = 1;
	}

	@Override
	@JsonIgnore
	public boolean isAuthenticated() {
		// Any nonzero value counts as logged in. Jackson skips this getter because getAlreadyLogin
		// already carries the flag.
		return alreadyLogin != 0;
	}

	@Override
	public void write(Response<?> response) {
		logger.debug("写入响应，id = {}, name = {}", id, name);
	}

	@Override
	public void disconnect() {
		logger.debug("断开连接，id = {}", id);
	}

	@JsonIgnore
	public boolean isConnected() {
		return false;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getAlreadyLogin() {
		return alreadyLogin;
	}

	@Override
	public String getConnectionHost() {
		return connectionHost;
	}

	@Override
	public void setConnectionHost(String connectionHost) {
		this.connectionHost = connectionHost;
	}

	@Override
	public int getEngineId() {
		return engineId;
	}

	public void setEngineId(int engineId) {
		this.engineId = engineId;
	}

	@Override
	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public boolean isLongConnection() {
		return longConnection;
	}

	public void setLongConnection(boolean longConnection) {
		this.longConnection = longConnection;
	}

	@JsonIgnore
	public ProtocolResolver<?> getProtocolResolver() {
		return protocolResolver;
	}

	@Override
	public void setProtocolResolver(ProtocolResolver<?> protocolResolver) {
		this.protocolResolver = protocolResolver;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + id + ", name=" + name + ", connectionHost=" + connectionHost
				+ ", engineId=" + engineId + ", alreadyLogin=" + alreadyLogin + "]";
	}
}
