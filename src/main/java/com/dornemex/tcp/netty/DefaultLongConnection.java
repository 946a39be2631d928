/*
 * Connection that owns a netty channel context: writes go to the channel and disconnect closes it.
 */
package com.dornemex.tcp.netty;

import com.dornemex.tcp.Response;
import com.dornemex.tcp.connect.LongConnection;

import io.netty.channel.ChannelHandlerContext;

/**
 * 持有netty通道的长连接
 */
public class DefaultLongConnection extends LongConnection {

	private ChannelHandlerContext channelHandlerContext;

	public DefaultLongConnection(String id, ChannelHandlerContext channelHandlerContext) {
		super(id);
		this.channelHandlerContext = channelHandlerContext;
	}

	public void setChannelHandlerContext(ChannelHandlerContext channelHandlerContext) {
		this.channelHandlerContext = channelHandlerContext;
	}

	@Override
	public void write(Response<?> response) {
		// Writes the frame and flushes it. netty completes the write asynchronously, so the debug
		// log in super runs without waiting for it.
		channelHandlerContext.writeAndFlush(response.toData());
		super.write(response);
	}

	@Override
	public void disconnect() {
		// Closes the channel without calling super, so no disconnect log is written here.
		channelHandlerContext.close();
	}
}
