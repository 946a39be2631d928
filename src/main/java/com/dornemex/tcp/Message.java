package com.dornemex.tcp;

/**
 * 二进制报文解码后的消息
 */
public interface Message {
}
