/*
 * NIO client channel whose id comes from GenIdChannelId instead of Netty's default id.
 */
package com.dornemex.tcp.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelId;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.nio.channels.SocketChannel;

/**
 * 客户端通道，通道id 由 ServerId + 序列号 + 随机数 拼接生成。
 *
 */
@Deprecated 
public class GenIdClientSocketChannel extends NioSocketChannel {

	public GenIdClientSocketChannel() {
	}

	/**
	 * Used by GenIdNioSocketChannel to wrap each accepted socket.
	 */
	public GenIdClientSocketChannel(Channel parent, SocketChannel socket) {
		super(parent, socket);
	}

	@Override
	protected ChannelId newId() {
		return new GenIdChannelId();
	}

}
