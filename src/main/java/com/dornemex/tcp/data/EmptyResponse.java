/*
 * Response that carries no content: both data and delimiter are empty strings, and there is no
 * protocol number.
 */
package com.dornemex.tcp.data;

/**
 * 空返回response
 * 
 *
 */
public class EmptyResponse extends AbstractStringResponse {
	private static final long serialVersionUID = -8246888048458880810L;

	@Override
	public String toData() {
		return "";
	}

	@Override
	public String getProtocolNum() {
		return null;
	}

	@Override
	public String getDelimiter() {
		return "";
	}

}
