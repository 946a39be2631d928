package com.dornemex.tcp.demo;

/**
 * 示例请求类
 * 
 */
public class DemoRequest {
}
