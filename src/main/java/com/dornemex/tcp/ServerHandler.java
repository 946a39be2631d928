/*
 * Callbacks that a channel handler forwards to. They cover connect and disconnect by channel id,
 * reads with either a known connection or the raw channel context, and errors. The interface also
 * exposes the engine id and connection manager the handler uses.
 */
package com.dornemex.tcp;

import io.netty.channel.ChannelHandlerContext;

/**
 * 通道事件处理
 */
public interface ServerHandler<T> {

	void onConnected(String id) throws Exception;

	void onDisConnected(String id) throws Exception;

	void onRead(Connection conn, T msg) throws Exception;

	void onReadComplete(T msg, String id, ChannelHandlerContext ctx) throws Exception;

	void onException(Throwable cause) throws Exception;

	int getEngineId();

	ConnectionManager getConnectionManager();

	void setEmptyMsgDisconnect(boolean result);
}
