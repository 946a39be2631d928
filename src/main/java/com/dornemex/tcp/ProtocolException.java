/*
 * Checked exception raised when a frame does not match the expected protocol.
 */
package com.dornemex.tcp;

/**
 * 报文不符合协议
 */
public class ProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProtocolException(String message) {
		super(message);
	}
}
