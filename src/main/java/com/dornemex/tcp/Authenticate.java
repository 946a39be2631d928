/*
 * Contract that checks a request and returns a name for the connection, or throws
 * AuthenticateException when it cannot.
 */
package com.dornemex.tcp;

/**
 * 连接认证
 */
public interface Authenticate {

	String authenticate(Request<?> request) throws AuthenticateException;
}
