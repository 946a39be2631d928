/*
 * NIO server channel that wraps each accepted socket in a GenIdClientSocketChannel, and whose own
 * id is a GenIdChannelId. doReadMessages accepts at most one connection per call and returns how
 * many channels it added.
 */
package com.dornemex.tcp.netty;

import io.netty.channel.ChannelId;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.internal.SocketUtils;

import java.nio.channels.SocketChannel;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务端通道，接入的连接使用 GenIdClientSocketChannel，
 * 通道id 由 ServerId + 序列号 + 随机数 拼接生成。
 *
 */
@Deprecated 
public class GenIdNioSocketChannel extends NioServerSocketChannel {
    protected final transient Logger logger = LoggerFactory.getLogger(getClass());
	
	@Override
	protected int doReadMessages(List<Object> buf) throws Exception {
		// Returns null when no connection is pending; the method then adds nothing and returns 0.
		SocketChannel ch = SocketUtils.accept(javaChannel());

		try {
			if (ch != null) {
				buf.add(new GenIdClientSocketChannel(this, ch));
				return 1;
			}
		} catch (Throwable t) {
			logger.warn("Failed to create a new channel from an accepted socket.", t);

			// If wrapping fails, the accepted socket is closed so it is not left open, and a close
			// failure is only logged.
			try {
				ch.close();
			} catch (Throwable t2) {
				logger.warn("Failed to close a socket.", t2);
			}
		}

		return 0;
	}

	@Override
	protected ChannelId newId() {
		return new GenIdChannelId();
	}

}
