/*
 * Holds a decoded binary message's total length, command and payload; subclasses read their own
 * fields out of the payload.
 */
package com.dornemex.tcp.msg;

import com.dornemex.tcp.Message;

/**
 * AA F5 二进制报文消息：总长度、命令、数据
 */
public abstract class MyAbstractMessage implements Message {

	private int totalSize;
	// 十六进制命令
	private String protocol;
	private byte[] payload;

	/**
	 * 解析数据部分
	 */
	protected abstract void parseMessage(byte[] msg);

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		// Setting the payload parses it at once, so parseMessage runs on every set and must cope
		// with whatever is passed, null included.
		this.payload = payload;
		parseMessage(payload);
	}
}
