/*
 * Framing strings shared by the resolver and responses: the frame prefix and the end marker.
 */
package com.dornemex.tcp.littleD;

public class Constants {

	/**
	 * 数据结束标识
	 */
	public static final String DATA_END_FLAG = "#";
	
	/**
	 * 报文标识
	 */
	public static final String BODY_ID = "IW";
}
