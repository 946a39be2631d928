/*
 * Builds each accepted channel's pipeline in a fixed order: optional logging, a delimiter framer,
 * string decoder and encoder, an idle-state detector, and the business handler. The framer is
 * built from the delimiters of the injected ProtocolResolver list, which must not be empty. The
 * idle timeouts are in seconds and set by setters before channels are accepted.
 */
package com.dornemex.tcp.netty;

import com.dornemex.infrastructure.utils.StringUtils;
import com.dornemex.tcp.ProtocolResolver;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认服务端初始化
 * 
 *
 */
public class DefaultServerInitializer extends ChannelInitializer<SocketChannel> {
	protected final transient Logger logger = LoggerFactory.getLogger(getClass());
	private DefaultLongHandler handler;
	private boolean showLog = false;
	private List<ProtocolResolver<?>> protocolResolverList;

	public void setShowLog(boolean showLog) {
		this.showLog = showLog;
	}

	// 超时设置项，默认是0
	private int timeOutRead = 0;
	private int timeOutWrite = 0;
	private int timeOutAll = 0;

	public void setTimeOutRead(int timeOutRead) {
		this.timeOutRead = timeOutRead;
	}

	public void setTimeOutWrite(int timeOutWrite) {
		this.timeOutWrite = timeOutWrite;
	}

	public void setTimeOutAll(int timeOutAll) {
		this.timeOutAll = timeOutAll;
	}

	public void setProtocolResolverList(List<ProtocolResolver<?>> protocolResolverList) {
		this.protocolResolverList = protocolResolverList;
	}

	public void setHandler(DefaultLongHandler handler) {
		this.handler = handler;
	}

	@Override
	protected void initChannel(SocketChannel ch) throws Exception {

		logger.debug("SocketChannel = {}", ch.getClass().getName());
		ChannelPipeline pipeline = ch.pipeline();
		
		// 记录日志
		if (showLog) {
			pipeline.addLast("logging", new LoggingHandler(LogLevel.INFO));
		}

		// The framer comes before the string decoder so that the decoder sees whole frames rather
		// than arbitrary TCP chunks.
		initProtocolResolvers(pipeline);

		// 解码转String
		pipeline.addLast("decoder", new StringDecoder());
		// 编码
		pipeline.addLast("encoder", new StringEncoder());
		// 心跳设置
		pipeline.addLast(
				new IdleStateHandler(timeOutRead, timeOutWrite, timeOutAll, TimeUnit.SECONDS));
		// handler 处理
		pipeline.addLast("handler", handler);
	}

	protected void initProtocolResolvers(ChannelPipeline pipeline) {
		// 每个ProtocolResolver提供一个报文分隔符
		if (StringUtils.isEmptyList(protocolResolverList))
			throw new IllegalStateException("系统未配置任何ProtocolResolver对象，无法解析报文");

		// One delimiter per resolver, in list order; with resolvers whose delimiters are "\n" and
		// "#", a frame ends at whichever of the two comes first.
		ByteBuf[] delimiters = new ByteBuf[protocolResolverList.size()];
		for (int i = 0; i < protocolResolverList.size(); i++) {

			logger.info("服务端设置了分隔符：" + protocolResolverList.get(i).getDelimiter());
			// getBytes uses the platform default charset to turn the delimiter text into bytes.
			delimiters[i] = Unpooled.wrappedBuffer(protocolResolverList.get(i).getDelimiter().getBytes());
		}

		// 按分隔符拆包，解决粘包问题，保留分隔符
		pipeline.addLast("framer", new DelimiterBasedFrameDecoder(8192, false, delimiters));
	}

	public DefaultLongHandler getHandler() {
		return handler;
	}
}
