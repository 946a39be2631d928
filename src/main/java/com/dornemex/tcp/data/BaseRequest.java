/*
 * Common fields of a parsed request, which subclasses fill in from the raw frame in fromSource.
 * protocolResolverId names the resolver in ProtocolResolverPostProcessor, and timeStamp is
 * protected so subclasses can set it.
 */
package com.dornemex.tcp.data;

import com.dornemex.tcp.Request;

/**
 * 请求基类
 */
public abstract class BaseRequest<T> implements Request<T> {

	private static final long serialVersionUID = -3094418386208263187L;

	private String name;
	private String sessionId;
	private String protocolNum;
	private String messageId;
	private int protocolResolverId;
	protected long timeStamp;

	/**
	 * 从原始数据解析请求
	 */
	public abstract void fromSource(T source);

	@Override
	public boolean isRequireResponse() {
		// Defaults to true, so AbstractActionCall sends back any non-null response; subclasses
		// override this to suppress replies.
		return true;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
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

	@Override
	public int getProtocolResolverId() {
		return protocolResolverId;
	}

	public void setProtocolResolverId(int protocolResolverId) {
		this.protocolResolverId = protocolResolverId;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [name=" + name + ", protocolNum=" + protocolNum + ", messageId=" + messageId
				+ ", sessionId=" + sessionId + ", protocolResolverId=" + protocolResolverId + ", timeStamp=" + timeStamp + "]";
	}
}
