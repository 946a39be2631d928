/*
 * Turns each complete text message from a Netty channel into a typed request and queues it for
 * asynchronous processing. onReadComplete drops empty input, calls the subclass's createRequest,
 * fetches the resolver whose id the request carries, and finds or creates the channel's
 * connection. While that connection is not logged in, it authenticates it and registers it. It
 * then stamps the request with the connection's name and id and pushes it onto the queue manager
 * under its protocol number. The connection manager and queue manager must be set before any
 * message arrives, because both are used without null checks.
 */
package com.dornemex.tcp.handler;

import com.dornemex.infrastructure.utils.StringUtils;
import com.dornemex.queue.QueueManager;
import com.dornemex.tcp.AuthenticateException;
import com.dornemex.tcp.Connection;
import com.dornemex.tcp.ConnectionManager;
import com.dornemex.tcp.ProtocolResolver;
import com.dornemex.tcp.ProtocolResolverPostProcessor;
import com.dornemex.tcp.Request;
import com.dornemex.tcp.ServerHandler;
import com.dornemex.tcp.connect.LongConnection;
import com.dornemex.tcp.data.AbstractStringRequest;
import com.dornemex.tcp.netty.DefaultLongConnection;
import com.dornemex.tcp.util.ConvertorUtils;

import io.netty.channel.ChannelHandlerContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractStringHandler implements ServerHandler<Object> {
	protected final transient Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Error text for subclasses to use when no request class mapping was built.
	 */
	protected static final String MSG_REQUEST_ERROR = "未找到任何使用 TcpRequest 注解的请求对象，无法继续执行消息接收";

	/**
	 * Copied onto each connection this handler creates.
	 */
	private int engineId;
	private ConnectionManager connectionManager;
	// 标记是否空数据包强制断开连接，默认否
	private boolean emptyMsgDisconnect = false;
	/**
	 * Handed to subclasses so they can pick a resolver in createRequest.
	 */
	private List<ProtocolResolver<?>> protocolResolverList;
	/**
	 * Protocol number to request class name. It stays null until setScanPackages receives a
	 * non-empty string.
	 */
	private Map<String, String> mapper = null;
	private QueueManager queueManager;
	/**
	 * Copied onto each connection this handler creates.
	 */
	private String connectionHost;

	public String getConnectionHost() {
		return connectionHost;
	}

	public void setConnectionHost(String connectionHost) {
		this.connectionHost = connectionHost;
	}

	public QueueManager getQueueManager() {
		return queueManager;
	}

	public void setQueueManager(QueueManager queueManager) {
		this.queueManager = queueManager;
	}

	public Map<String, String> getMapper() {
		return mapper;
	}

	/**
	 * Splits on commas without trimming and scans each package, merging the results into one map.
	 * Repeated calls add to the map. A later package overwrites an earlier entry for the same
	 * protocol number. A null or empty argument leaves the mapper unchanged.
	 */
	public void setScanPackages(String scanPackages) {
		if (StringUtils.isNotEmpty(scanPackages)) {
			String[] packageNames = scanPackages.split(",");
			if (packageNames != null) {
				if (mapper == null) {
					mapper = new HashMap<>();
				}
				Map<String, String> map = null;
				for (String p : packageNames) {
					map = ConvertorUtils.scanTcpRequestAnnotation(p);
					if (map != null) {
						mapper.putAll(map);
					}
				}
			}
		}
	}

	protected List<ProtocolResolver<?>> getProtocolResolverList() {
		return protocolResolverList;
	}

	public void setProtocolResolverList(List<ProtocolResolver<?>> protocolResolverList) {
		this.protocolResolverList = protocolResolverList;
	}

	@Override
	public void onConnected(String id) throws Exception {
	}

	/**
	 * Removes by channel id whether or not the connection ever authenticated.
	 */
	@Override
	public void onDisConnected(String id) throws Exception {
		// remove connection
		connectionManager.removeConnection(id);
	}

	@Override
	public void onRead(Connection conn, Object msg) throws Exception {
		// do nothing
	}

	@Override
	public void onReadComplete(Object msg, String id, ChannelHandlerContext ctx) throws Exception {
		// A null message and one whose text is empty are treated alike. Without the disconnect
		// flag such input is silently ignored.
		if (msg == null || StringUtils.isEmpty(msg.toString())) {
			if (emptyMsgDisconnect) {
				Connection conn = connectionManager.getConnection(id);
				if (conn != null) {
					conn.disconnect();
				}
				// remove connection
				connectionManager.removeConnection(id);
				logger.warn("服务端接收到客户端空数据，可能终端异常断开，服务器也将强制断开。id = " + id);
			}
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(msg.toString());
		}
		Request<?> request = null;
		ProtocolResolver<?> resolver = null;
		// A failing createRequest is logged and the message dropped; nothing is rethrown, so the
		// channel stays open.
		try {
			request = createRequest(msg.toString());
		} catch (Exception e) {
			logger.error("创建tcp request失败:" + msg, e);
			return;
		}
		if (request == null) {
			logger.warn("消息丢弃，业务未定义请求协议对象：" + msg);
			return;
		} else {
			// 获取处理resolver
			resolver = ProtocolResolverPostProcessor.getProtocolResolver(request.getProtocolResolverId());
			// 进行会话绑定
			Connection conn = connectionManager.getConnection(id);
			// A connection made here is registered with the manager only inside the authentication
			// branch below.
			if (conn == null) {
				// 未绑定clientId，创建connection
				conn = new DefaultLongConnection(id, ctx);
				conn.setProtocolResolver(resolver);
				((LongConnection) conn).setEngineId(engineId);
				((LongConnection) conn).setLongConnection(true);//标记返回数据采用长链接
				conn.setConnectionHost(connectionHost);
			}
			// Authentication runs whenever the connection's getAlreadyLogin() is 0, even for a
			// connection found in the manager.
			if (conn.supportLongConnection() && conn.getAlreadyLogin() == 0) {
				// 支持长连接且未认证
				try {
					// The resolver's authentication info becomes the connection's name. An
					// AuthenticateException closes and removes the channel and drops the message;
					// any other exception leaves onReadComplete.
					String clientId = resolver.getAuthenticateInfo(request);
					conn.bindName(clientId);
					logger.debug("connection更新认证：" + conn.getName());
					connectionManager.putConnection(conn);
				} catch (AuthenticateException ae) {
					logger.error("该通道未认证成功，已经被断开连接：" + id, ae);
					logger.error("connection = {}", conn);
					conn.disconnect();
					connectionManager.removeConnection(id);
					return;
				}
			}
			// createRequest must return an AbstractStringRequest subclass, or this cast throws.
			AbstractStringRequest req = (AbstractStringRequest) request;
			req.setName(conn.getName());
			req.setSessionId(conn.getId());
			//放入业务处理队列，异步处理;
			queueManager.push(request.getProtocolNum(), request, null);
		}
	}

	/**
	 * Return null to drop a message with a warning; throw to drop it with an error log.
	 */
	protected abstract Request<?> createRequest(String msg) throws Exception;

	@Override
	public void onException(Throwable cause) throws Exception {
		// IOExceptions only produce a warning without the stack trace; everything else is logged
		// with its cause.
		if (cause instanceof IOException) { // 远程主机强迫关闭了一个现有的连接的异常
			logger.warn("客户端连接异常，可能已经断开");
		} else {
			logger.error(null, cause);
		}
	}

	@Override
	public int getEngineId() {
		return engineId;
	}

	public void setEngineId(int id) {
		this.engineId = id;
	}

	@Override
	public ConnectionManager getConnectionManager() {
		return this.connectionManager;
	}

	public void setConnectionManager(ConnectionManager manager) {
		this.connectionManager = manager;
	}

	@Override
	public void setEmptyMsgDisconnect(boolean result) {
		this.emptyMsgDisconnect = result;
	}

	public boolean isEmptyMsgDisconnect() {
		return emptyMsgDisconnect;
	}

}
