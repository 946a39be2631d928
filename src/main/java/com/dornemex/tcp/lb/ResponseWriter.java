/*
 * Sends a response toward the node that holds a connection, selected by write type, host and
 * connection id; meta records always use the MQ type.
 */
package com.dornemex.tcp.lb;

import com.dornemex.tcp.Response;

public interface ResponseWriter {
	
	public static final String TYPE_MQ = "mq";
	/**
	 * 写入响应数据。
	 * @param type 写入方式
	 * @param response 业务响应数据
	 * @param host 目前的可考虑为：engineId或connectionHost
	 * @param connectionId 连接Id
	 * @return 根据type返回数据
	 */
	public Object write(final String type, final Response<?> response, final String host, final String connectionId);
}
