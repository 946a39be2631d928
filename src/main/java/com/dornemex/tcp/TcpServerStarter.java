/*
 * Builds and wires one TCP node from a Properties object and controls its lifetime. The
 * constructor links the resolver, the Redis-backed connection manager, the response writer, the
 * business handler, the queue, the netty handler, the initializer and the engine, all with the
 * same node name. start subscribes to this node's Redis channel before opening the port, and
 * shutdown undoes both in that order. main runs the node with the JVM's system properties and then
 * blocks.
 */
package com.dornemex.tcp;

import com.dornemex.queue.QueueManager;
import com.dornemex.tcp.handler.LongHandler;
import com.dornemex.tcp.lb.ConnectionMetaUtils;
import com.dornemex.tcp.lb.LoadBalanceConnectionManager;
import com.dornemex.tcp.lb.LongConnectionMeta;
import com.dornemex.tcp.lb.RedisConnectionMetaCache;
import com.dornemex.tcp.lb.RedisConnectionNameCache;
import com.dornemex.tcp.lb.RedisResponseWriter;
import com.dornemex.tcp.littleD.LittleDProtocolResolver;
import com.dornemex.tcp.littleD.TestLoginAction;
import com.dornemex.tcp.netty.DefaultLongEngine;
import com.dornemex.tcp.netty.DefaultLongHandler;
import com.dornemex.tcp.netty.DefaultServerInitializer;

import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * 启动小D终端长连接服务。设置项（系统属性 -D，括号内为默认值）：
 * tcp.port（8090）、tcp.connectionHost 本节点名称（node1）、tcp.readTimeoutSeconds 读超时秒数，0为不超时（0）、
 * tcp.registeredIds 已注册设备id，逗号分隔（353456789012345）、tcp.permitNotRegister 是否允许未注册设备登录（false）；
 * redis地址为 redis.host、redis.port（127.0.0.1、6379），见 RedisCacheProvider
 */
public class TcpServerStarter {

	private final DefaultLongEngine engine = new DefaultLongEngine();
	private final RedisResponseWriter responseWriter = new RedisResponseWriter();

	public TcpServerStarter(final Properties settings) {
		final String connectionHost = settings.getProperty("tcp.connectionHost", "node1");

		final LittleDProtocolResolver resolver = new LittleDProtocolResolver();
		// Ids are split on commas without trimming, so "a, b" keeps " b". Set.of throws
		// IllegalArgumentException for a repeated id such as "a,a".
		resolver.setRegisteredClientIds(Set.of(settings.getProperty("tcp.registeredIds", "353456789012345").split(",")));
		resolver.setPermitNotRegisterConnect(Boolean.parseBoolean(settings.getProperty("tcp.permitNotRegister", "false")));
		// Registered globally under its order, so requests can later find it by
		// getProtocolResolverId.
		ProtocolResolverPostProcessor.register(resolver);
		final List<ProtocolResolver<?>> resolvers = List.of(resolver);

		// Anonymous subclass that turns a connection into the metadata the manager stores, via
		// ConnectionMetaUtils.
		final LoadBalanceConnectionManager connectionManager = new LoadBalanceConnectionManager() {
			@Override
			protected LongConnectionMeta acquireConnectionMeta(final Connection connection) {
				return ConnectionMetaUtils.toConnectionMeta(connection);
			}
		};
		connectionManager.setConnectionMetaCache(new RedisConnectionMetaCache());
		connectionManager.setConnectionNameCache(new RedisConnectionNameCache());
		connectionManager.setConnectionHost(connectionHost);
		connectionManager.setResponseWriter(responseWriter);
		// Writer and manager point at each other. The writer uses the manager's node name as its
		// channel and the manager's cache to find local connections.
		responseWriter.setConnectionManager(connectionManager);

		final QueueManager queueManager = new QueueManager();
		final LongHandler longHandler = new LongHandler();
		longHandler.setScanPackages("com.dornemex.tcp.littleD");
		longHandler.setProtocolResolverList(resolvers);
		longHandler.setConnectionManager(connectionManager);
		longHandler.setQueueManager(queueManager);
		// Same node name as the manager, the engine name and the subscribed channel.
		longHandler.setConnectionHost(connectionHost);

		final DefaultLongHandler handler = new DefaultLongHandler();
		handler.setTcpServerHandler(longHandler);
		handler.setConnectionManager(connectionManager);

		final DefaultServerInitializer initializer = new DefaultServerInitializer();
		initializer.setHandler(handler);
		initializer.setProtocolResolverList(resolvers);
		// A non-numeric value makes parseInt throw NumberFormatException here, before anything
		// starts; the same holds for tcp.port.
		initializer.setTimeOutRead(Integer.parseInt(settings.getProperty("tcp.readTimeoutSeconds", "0")));

		engine.setName("小D终端长连接引擎-" + connectionHost);
		engine.setPort(Integer.parseInt(settings.getProperty("tcp.port", "8090")));
		engine.setServerInitializer(initializer);
		engine.setConnectionManager(connectionManager);

		final TestLoginAction loginAction = new TestLoginAction();
		loginAction.setEngine(engine);
		// Ties the login action to the queue under its protocol number; items pushed with any
		// other key are dropped with a warning.
		queueManager.register(loginAction.getRequestProtocol(), loginAction);
	}

	public void start() throws Exception {
		// Waits up to five seconds for the subscription, so this node is normally listening on its
		// channel before clients can connect.
		responseWriter.subscribe();
		engine.start();
	}

	public void shutdown() throws Exception {
		// Guarded so that shutdown does not unsubscribe a writer that never subscribed.
		if (responseWriter.isSubscribed()) {
			responseWriter.unsubscribe();
		}
		engine.shutdown();
	}

	public DefaultLongEngine getEngine() {
		return engine;
	}

	public static void main(final String[] args) throws Exception {
		new TcpServerStarter(System.getProperties()).start();
		// 监听线程为守护线程，主线程在此等待，保持进程运行
		Thread.currentThread().join();
	}
}
