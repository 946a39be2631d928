package com.dornemex.tcp;

/**
 * 过滤器上下文
 */
public interface Context {
}
