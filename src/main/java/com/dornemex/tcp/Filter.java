/*
 * Contract for a named check that runs against a Context, reports a boolean result and may throw.
 */
package com.dornemex.tcp;

/**
 * 过滤器
 */
public interface Filter {

	boolean doFilter(Context context) throws Exception;

	String getName();
}
