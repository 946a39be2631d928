/*
 * Builds each request from a text message. It picks a resolver from the configured list and strips
 * the trailing delimiter. It then reads the protocol number and instantiates the request class
 * mapped to it. Every failure is thrown, so the base handler logs it and drops the message.
 */
package com.dornemex.tcp.handler;

import com.dornemex.infrastructure.utils.ClassUtils;
import com.dornemex.infrastructure.utils.StringUtils;
import com.dornemex.tcp.Request;
import com.dornemex.tcp.data.AbstractStringRequest;
import com.dornemex.tcp.protocol.StringProtocolResolver;
import com.dornemex.tcp.util.ConvertorUtils;

/**
 * <p>
 * 长连接会话处理
 * </p>
 *
 */
public class LongHandler extends AbstractStringHandler {
	
	public LongHandler() {
		// Empty messages close the channel for this handler.
		this.setEmptyMsgDisconnect(true);
	}
	
	@Override
	protected Request<?> createRequest(String msg) throws Exception {
		if(this.getMapper() == null) {
			// setScanPackages must have run with a non-empty value first.
			throw new IllegalArgumentException(MSG_REQUEST_ERROR);
		}

		// Assumes every configured resolver is a StringProtocolResolver; a different type makes
		// this cast throw.
		StringProtocolResolver resolver = (StringProtocolResolver) ConvertorUtils.getProtocolResolver(msg, this.getProtocolResolverList());
		if(resolver == null) {
			throw new IllegalArgumentException("protocolResolver not found, msg : " + msg);
		}
		//解析命令，并去除分隔符
		String content = msg.substring(0, msg.length() - resolver.getDelimiter().length());
		String protocol = resolver.getProtocolNum(content, content.length());
		String clazz = this.getMapper().get(protocol);
		if(StringUtils.isEmpty(clazz)) {
			throw new IllegalArgumentException("请求协议对应的request类不存在。protocol = " + protocol + ", msg = " + content);
		}
		try {
			// Loads with this handler's class loader; newInstance needs an accessible no-argument
			// constructor.
			Class<?> clazzRequest = ClassUtils.forName(clazz, getClass().getClassLoader());
			AbstractStringRequest request = (AbstractStringRequest) clazzRequest.newInstance();
			request.fromSource(content);
			// The base handler later looks the resolver up again by this order value.
			request.setProtocolResolverId(resolver.getOrder());
			return request;
		} catch (ClassNotFoundException e) {
			logger.error("根据映射创建request对象错误：" + e.getMessage(), e);
			throw new Exception(e);
		}
	}

}
