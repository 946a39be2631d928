/*
 * Hands every inbound message to the shared tcpServerHandler, using the channel's long id text as
 * the connection id. @Sharable is required because one instance sits in every channel's pipeline.
 */
package com.dornemex.tcp.netty;

import io.netty.channel.ChannelHandler.Sharable;
import io.netty.channel.ChannelHandlerContext;

/**
 * 默认长连接通道处理，所有通道共用一个实例，收到的报文交给tcpServerHandler处理
 */
@Sharable
public class DefaultLongHandler extends AbstractChannelInBoundHandler<Object> {

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
		tcpServerHandler.onReadComplete(msg, ctx.channel().id().asLongText(), ctx);
	}
}
