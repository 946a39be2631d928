/*
 * Contract for a decoded terminal request: the sender's name, the protocol number, which resolver
 * parsed it, and whether a reply is expected.
 */
package com.dornemex.tcp;

import java.io.Serializable;

/**
 * 终端请求
 */
public interface Request<T> extends Serializable {

	String getName();

	String getProtocolNum();

	/**
	 * 解析本请求的ProtocolResolver的id（即其order）
	 */
	int getProtocolResolverId();

	/**
	 * 是否需要回复终端
	 */
	boolean isRequireResponse();
}
