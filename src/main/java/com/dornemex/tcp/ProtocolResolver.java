/*
 * Describes one wire protocol, typed by its feature value. It gives a lookup id, the frame
 * delimiter and the feature, and it pulls a device name out of a login request.
 */
package com.dornemex.tcp;

/**
 * 协议解析器：报文特征、分隔符及认证信息
 */
public interface ProtocolResolver<T> {

	/**
	 * 解析器id
	 */
	int getOrder();

	String getDelimiter();

	T getProtocolFeature();

	/**
	 * 从登录请求中取得连接名称（设备id），不能认证时抛出异常
	 */
	String getAuthenticateInfo(Request<?> request) throws AuthenticateException;
}
