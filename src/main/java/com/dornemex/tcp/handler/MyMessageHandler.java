/*
 * Turns each decoded Message into a request and queues it for asynchronous processing.
 * onReadComplete drops null input, calls the subclass's createRequest and fetches the resolver
 * whose id the request carries. It then finds or creates the channel's connection and
 * authenticates it while isAuthenticated() is false. Last, it stamps the request with the
 * connection's name and id and pushes it to the queue manager under its protocol number. The
 * connection manager and queue manager must be set before messages arrive, because they are used
 * without null checks.
 */
package com.dornemex.tcp.handler;

import com.dornemex.infrastructure.utils.StringUtils;
import com.dornemex.queue.QueueManager;
import com.dornemex.tcp.AuthenticateException;
import com.dornemex.tcp.Connection;
import com.dornemex.tcp.ConnectionManager;
import com.dornemex.tcp.Message;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * TCP请求分发转换工具，将请求转换为Request并放入业务处理队列
 * </p>
 *
 */
@Deprecated
public abstract class MyMessageHandler implements ServerHandler<Message> {
	protected final transient Log logger = LogFactory.getLog(getClass());
	/**
	 * Error text for subclasses to use when no request class mapping was built.
	 */
	protected static final String MSG_REQUEST_ERROR = "未找到任何使用 TcpRequest 注解的请求对象，无法继续执行消息接收";

	private int engineId;
	private ConnectionManager connectionManager;
	// 标记是否空数据包强制断开连接，默认否
	private boolean emptyMsgDisconnect = false;
	private List<ProtocolResolver<?>> protocolResolverList;
	/**
	 * Protocol number to request class name. It stays null until setScanPackages receives a
	 * non-empty string.
	 */
	private Map<String, String> mapper = null;
	private QueueManager queueManager;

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
	 * Scans each comma-separated package name, untrimmed, and merges the results. A later package
	 * overwrites an earlier entry for the same protocol number, and repeated calls accumulate.
	 * Null or empty input leaves the mapper as it was.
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
	 * Removes by channel id whether or not the connection authenticated.
	 */
	@Override
	public void onDisConnected(String id) throws Exception {
		//remove connection
		connectionManager.removeConnection(id);
	}

	@Override
	public void onRead(Connection conn, Message msg) throws Exception {
		// do nothing
	}

	@Override
	public void onReadComplete(Message msg, String id, ChannelHandlerContext ctx) throws Exception {
		// Only null counts as empty here; a non-null Message is always processed.
		if (msg == null) {
			if (emptyMsgDisconnect) {
				Connection conn = connectionManager.getConnection(id);
				if (conn != null) {
					conn.disconnect();
				}
				//remove connection
				connectionManager.removeConnection(id);
				logger.warn("服务端接收到客户端空数据，可能终端异常断开，服务器也将强制断开。id = " + id);
			}
			return;
		}
		logger.debug(msg);
		Request<?> request = null;
		ProtocolResolver<?> resolver = null;
		// A failing createRequest is logged and the message dropped without rethrowing, so the
		// channel stays open.
		try {
			request = createRequest(msg);
		} catch (Exception e) {
			logger.error("创建tcp request失败:" + msg, e);
			return;
		}
		if (request == null) {
			logger.warn("消息丢弃，业务未定义请求协议对象：" + msg);
			return;
		} else {
			//获取处理resolver
			resolver = ProtocolResolverPostProcessor.getProtocolResolver(request.getProtocolResolverId());
			//进行会话绑定
			Connection conn =  connectionManager.getConnection(id);
			// A new connection gets only the resolver and engine id, and it is registered only
			// after it authenticates below.
			if (conn == null) {
				//未绑定clientId，创建connection
				conn = new DefaultLongConnection(id, ctx);
				conn.setProtocolResolver(resolver);
				((LongConnection) conn).setEngineId(engineId);
			}
			// Authentication is attempted on every message until isAuthenticated() turns true.
			if (conn.supportLongConnection() && !conn.isAuthenticated()) {
				//支持长连接且未认证
				try {
					// The authentication info becomes the connection name. An
					// AuthenticateException closes and removes the channel and drops the message.
					String clientId = resolver.getAuthenticateInfo(request);
					conn.bindName(clientId);
					logger.debug("connection更新认证：" + conn.getName());
					connectionManager.putConnection(conn);
				} catch (AuthenticateException ae) {
					logger.error("该通道未认证成功，已经被断开连接：" + id);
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
	protected abstract Request<?> createRequest(Message msg) throws Exception;

	@Override
	public void onException(Throwable cause) throws Exception {
		// IOExceptions only produce a warning; other causes are logged with their stack trace.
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

	/**
	 * Subclasses call this from their constructors to make empty messages close the channel.
	 */
	@Override
	public void setEmptyMsgDisconnect(boolean result) {
		this.emptyMsgDisconnect = result;
	}

	public boolean isEmptyMsgDisconnect() {
		return emptyMsgDisconnect;
	}

}
