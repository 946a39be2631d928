/*
 * Typed base for responses whose data is a String.
 */
package com.dornemex.tcp.data;

/**
 * 字符串类型response抽象类。
 * 
 *
 */
public abstract class AbstractStringResponse extends BaseResponse<String>{

	private static final long serialVersionUID = 1902263409836898792L;

}
