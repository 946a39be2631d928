package com.dornemex.tcp.netty;

/**
 * websocket长连接引擎，沿用 DefaultLongEngine 的实现
 *
 */
public class WebSocketEngine extends DefaultLongEngine {

}
