/*
 * Contract for a reply to a terminal: the target name, the protocol number, the outgoing frame and
 * its delimiter.
 */
package com.dornemex.tcp;

import java.io.Serializable;

/**
 * 返回终端的响应
 */
public interface Response<T> extends Serializable {

	/**
	 * 接收响应的连接名称（设备id）
	 */
	String getName();

	void setName(String name);

	String getProtocolNum();

	/**
	 * 转换为发送给终端的报文
	 */
	T toData();

	String getDelimiter();
}
