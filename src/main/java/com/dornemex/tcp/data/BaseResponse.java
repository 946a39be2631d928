/*
 * Common header fields of a reply; subclasses supply toData and the delimiter.
 */
package com.dornemex.tcp.data;

import com.dornemex.tcp.Response;

/**
 * 响应基类
 */
public abstract class BaseResponse<T> implements Response<T> {

	private static final long serialVersionUID = 2284766245473418406L;

	private String name;
	private String protocolNum;
	private String messageId;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getProtocolNum() {
		return protocolNum;
	}

	public void setProtocolNum(String protocolNum) {
		this.protocolNum = protocolNum;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * 输出发送给终端的报文
	 */
	@Override
	public String toString() {
		// String.valueOf turns a null frame into the text "null" instead of throwing.
		return String.valueOf(toData());
	}
}
