/*
 * Adapts a business action to the queue's Consumer. Each queued item is taken as a request and
 * passed to action, and any reply is addressed back to the sender and sent through the engine.
 */
package com.dornemex.tcp.support;

import com.dornemex.tcp.Request;
import com.dornemex.tcp.Response;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 业务处理：按协议号登记到队列，处理队列交来的请求，需要回复时通过引擎发送响应
 */
public abstract class AbstractActionCall implements Consumer<Object> {

	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	private AbstractTcpLongEngine engine;

	public abstract Response<?> action(Request<?> request);

	/**
	 * 处理的请求协议号
	 */
	public abstract String getRequestProtocol();

	@Override
	public void accept(Object data) {
		// An item that is not a Request throws ClassCastException, which QueueManager catches and
		// logs.
		Request<?> request = (Request<?>) data;
		Response<?> response = action(request);
		if (response == null || !request.isRequireResponse()) {
			return;
		}
		// The reply is addressed to the requesting device's name, so the engine knows where to
		// send it.
		response.setName(request.getName());
		// engine must be set first or this throws NullPointerException. A send error is only
		// logged and is not retried.
		String error = engine.sendResponse(response);
		if (error != null) {
			logger.warn("响应发送失败：{}，name = {}", error, request.getName());
		}
	}

	public void setEngine(AbstractTcpLongEngine engine) {
		this.engine = engine;
	}
}
