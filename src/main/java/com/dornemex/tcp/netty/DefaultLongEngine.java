/*
 * Netty server engine that binds the configured port on a daemon thread and sends responses over
 * cached long connections. onStart checks that a DefaultServerInitializer was injected, then
 * starts the thread. The thread waits for the optional start delay, builds the boss and worker
 * event loop groups, and blocks until the server channel closes. onShutdown stops both groups and
 * interrupts the thread. onSendResponse finds a connection by name, writes the response, and
 * returns an error text or null.
 */
package com.dornemex.tcp.netty;

import com.dornemex.infrastructure.utils.StringUtils;
import com.dornemex.tcp.Response;
import com.dornemex.tcp.connect.LongConnection;
import com.dornemex.tcp.support.AbstractTcpLongEngine;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.concurrent.TimeUnit;

/**
 * Default engine
 * 
 *
 */
public class DefaultLongEngine extends AbstractTcpLongEngine {

	private ListeningClientThread serverStartThread = null;

	/**
	 * Both groups are created by the listening thread, so they stay null until it runs, and
	 * onShutdown checks for that.
	 */
	private EventLoopGroup bossGroup = null;

	private EventLoopGroup workerGroup = null;

	private int bossThreadNum = 2;

	private int workerThreadNum = 4;

	public void setBossThreadNum(int bossThreadNum) {
		this.bossThreadNum = bossThreadNum;
	}

	public void setWorkerGroup(EventLoopGroup workerGroup) {
		this.workerGroup = workerGroup;
	}

	public void setWorkerThreadNum(int workerThreadNum) {
		this.workerThreadNum = workerThreadNum;
	}

	private DefaultServerInitializer serverInitializer;

	public void setServerInitializer(DefaultServerInitializer serverInitializer) {
		this.serverInitializer = serverInitializer;
	}

	@Override
	protected void onStart() throws Exception {
		if (serverInitializer == null) {
			throw new IllegalArgumentException("缺少：DefaultServerInitializer参数");
		}
		// start returns immediately; bind failures happen on the daemon thread and are not thrown
		// to the caller of onStart.
		serverStartThread = new ListeningClientThread();
		serverStartThread.start();
	}

	/**
	 * 监听客户端线程
	 *
	 */
	private class ListeningClientThread extends Thread {

		public ListeningClientThread() {
			// 设置线程守护
			this.setDaemon(true);
		}

		@Override
		public void run() {
			// A delay of zero or less starts binding at once; an interrupt during the sleep ends
			// the thread with a RuntimeException.
			if (getEngineStartDelaySeconds() > 0) {
				try {
					logger.info("ListeningClientThread 延时启动（秒）={}", getEngineStartDelaySeconds());
					TimeUnit.SECONDS.sleep(getEngineStartDelaySeconds());
				} catch (InterruptedException e) {
					throw new RuntimeException("监听tcp客户端线程延时启动，被中断:" + e.getMessage(), e);
				}
			}

			// 服务类
			bossGroup = new NioEventLoopGroup(bossThreadNum, new DefaultThreadFactory("bossServer", true));
			workerGroup = new NioEventLoopGroup(workerThreadNum, new DefaultThreadFactory("workerGroup", true));

			ServerBootstrap b = new ServerBootstrap();
			b.group(bossGroup, workerGroup);

			// 服务端通道类型
			b.channel(NioServerSocketChannel.class);

			// 子通道处理
			b.childHandler(serverInitializer);
			logger.info("***************************************");
			logger.info("长连接引擎启动，端口：" + getPort());
			logger.info("名称：" + DefaultLongEngine.this.getName());
			logger.info("***************************************");
			try {
				// The first sync waits for the bind, the second holds this thread until the server
				// channel is closed, for example by shutting down the groups.
				ChannelFuture f = b.bind(getPort()).sync();
				f.channel().closeFuture().sync();
			} catch (Exception ex) {
				logger.error(null, ex);
				// On a bind or close failure both groups are shut down before the error is
				// rethrown, so the engine cannot accept connections afterwards.
				bossGroup.shutdownGracefully();
				workerGroup.shutdownGracefully();
				throw new RuntimeException("启动长连接引擎失败，正在关闭：" + DefaultLongEngine.this.getName());
			}
		}
	}

	@Override
	protected void onShutdown() throws Exception {
		if (bossGroup != null)
			bossGroup.shutdownGracefully();
		if (workerGroup != null)
			workerGroup.shutdownGracefully();
		if (serverStartThread != null) {
			serverStartThread.interrupt();
		}
		logger.info("***************************************");
		logger.info("长连接引擎被关闭：" + getName() + ", port = " + getPort());
		logger.info("***************************************");
	}

	private static final String ERROR_NO_NAME = "缺少通道或设备唯一id，无法推送消息";
	private static final String ERROR_NO_CONNECTION = "未找到连接，无法推送tcp数据";

	/**
	 * 通过长连接向客户端发送响应，成功返回null，否则返回错误信息。
	 */
	@Override
	protected String onSendResponse(Response<?> response) {
		// The name may be a channel name or a device name, and the connection manager resolves
		// either.
		String name = response.getName();
		if (StringUtils.isEmpty(name)) {
			return ERROR_NO_NAME;
		}
		// 可以是通道或设备name
		LongConnection conn = (LongConnection) getConnectionManager().getConnectionByName(name);
		if (conn == null) {
			logger.warn("未找到连接，无法推送tcp数据, name=" + name + ", content=");
			return ERROR_NO_CONNECTION;
		}
		conn.write(response); // channel write string message
		logger.debug(conn.getName() + ", " + conn.getConnectionHost() + ", " + conn.getClass().getName());
		// 非心跳消息，实时刷新
		if (!response.getProtocolNum().equals("heartbeat"))
			conn.setLastTime(System.currentTimeMillis());

		// A login response also passes the connection to the connection callback, if one is set.
		if (response.getProtocolNum().equals("login")) {
			if (connectionCallback != null) {
				// 登录后缓存连接处理。
				connectionCallback.onAfterLogin(conn);
			}
		}

		if (logger.isDebugEnabled())
			logger.debug("发送一条消息到客户端：" + response);
		return null;

	}
}
