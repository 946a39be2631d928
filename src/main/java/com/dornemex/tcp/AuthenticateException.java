/*
 * Checked exception carrying the reason a connection's login check failed.
 */
package com.dornemex.tcp;

/**
 * 连接认证失败
 */
public class AuthenticateException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthenticateException(String message) {
		super(message);
	}
}
