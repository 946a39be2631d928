/*
 * Channel factory that creates a GenIdNioSocketChannel for each call to newChannel and logs each
 * creation.
 */
package com.dornemex.tcp.netty;

import io.netty.channel.ChannelFactory;
import io.netty.util.internal.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 生成 GenIdNioSocketChannel 的通道工厂。
 *
 */
@Deprecated 
public class GenIdChannelFactory implements ChannelFactory<GenIdNioSocketChannel> {

	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public GenIdNioSocketChannel newChannel() {
		logger.debug("生成一个：GenIdNioSocketChannel 对象");
		return new GenIdNioSocketChannel();
	}

	@Override
	public String toString() {
		// Prints as GenIdChannelFactory(GenIdNioSocketChannel.class).
		return StringUtil.simpleClassName(GenIdChannelFactory.class) + '(' + StringUtil.simpleClassName(GenIdNioSocketChannel.class) + ".class)";
	}
}
