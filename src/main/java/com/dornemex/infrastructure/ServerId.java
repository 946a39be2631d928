/*
 * Supplies this server's id from the server.id system property, falling back to "1".
 */
package com.dornemex.infrastructure;

/**
 * 本服务器id，取系统属性 server.id，默认 1
 */
public class ServerId {

	public static String getId() {
		// The property is read on every call, so a later System.setProperty change shows up in ids
		// built afterwards.
		return System.getProperty("server.id", "1");
	}
}
