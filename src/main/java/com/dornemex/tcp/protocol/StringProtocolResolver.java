/*
 * Base for text protocols. It holds the delimiter, feature string, name, order and the device
 * registration rules. Subclasses find a frame's protocol number and build responses.
 */
package com.dornemex.tcp.protocol;

import com.dornemex.tcp.ProtocolException;
import com.dornemex.tcp.ProtocolResolver;
import com.dornemex.tcp.Response;

import java.util.Set;

/**
 * 字符串报文的协议解析器
 */
public abstract class StringProtocolResolver implements ProtocolResolver<String> {

	private String delimiter;
	private String protocolFeature;
	private String name;
	/**
	 * Serves as the resolver's id in ProtocolResolverPostProcessor and in each request's
	 * protocolResolverId; it is 0 unless set.
	 */
	private int order;
	// 是否允许未注册的设备登录
	private boolean permitNotRegisterConnect = false;
	// 已注册的设备id
	private Set<String> registeredClientIds = Set.of();

	/**
	 * 取得报文的协议号
	 *
	 * @param source 去掉分隔符的报文
	 * @param size 报文长度
	 */
	public String getProtocolNum(String source, int size) throws ProtocolException {
		// Passes straight to onResolve, which decides how the number is found and when a frame is
		// rejected.
		return onResolve(source, size);
	}

	protected abstract String onResolve(String source, int size) throws ProtocolException;

	protected abstract Response<?> doCreateOneResponse();

	public boolean isPermitNotRegisterConnect() {
		return permitNotRegisterConnect;
	}

	public void setPermitNotRegisterConnect(boolean permitNotRegisterConnect) {
		this.permitNotRegisterConnect = permitNotRegisterConnect;
	}

	public boolean isRegistered(String clientId) {
		return registeredClientIds.contains(clientId);
	}

	public void setRegisteredClientIds(Set<String> registeredClientIds) {
		// Stored as given without a copy, so later changes to a mutable set show through.
		this.registeredClientIds = registeredClientIds;
	}

	@Override
	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	@Override
	public String getProtocolFeature() {
		return protocolFeature;
	}

	public void setProtocolFeature(String protocolFeature) {
		this.protocolFeature = protocolFeature;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
