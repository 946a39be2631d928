/*
 * Message-based handler that closes the channel on empty messages and cannot build requests. Every
 * non-null message therefore ends as a logged creation failure.
 */
package com.dornemex.tcp.handler;

import com.dornemex.tcp.Message;
import com.dornemex.tcp.Request;

/**
 * <p>
 * 长连接会话处理
 * </p>
 */
@Deprecated
public class MyLongHandler extends MyMessageHandler {
	
	public MyLongHandler() {
		this.setEmptyMsgDisconnect(true);
	}
	
	@Override
	protected Request<?> createRequest(Message msg) throws Exception {
		// Every call throws; onReadComplete catches this, logs it and drops the message.
		throw new UnsupportedOperationException("该类型消息暂未实现。");
	}

}
