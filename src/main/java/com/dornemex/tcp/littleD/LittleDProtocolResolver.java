/*
 * Recognizes frames that start with "IW" and end with "#", and reports the four characters after
 * the prefix as the protocol number. It authenticates login requests by their name, and when
 * unregistered connections are not permitted it also requires that name to be registered.
 * doCreateOneResponse supplies a fixed "0#" reply.
 */
package com.dornemex.tcp.littleD;

import com.dornemex.infrastructure.utils.StringUtils;
import com.dornemex.tcp.AuthenticateException;
import com.dornemex.tcp.ProtocolException;
import com.dornemex.tcp.Request;
import com.dornemex.tcp.Response;
import com.dornemex.tcp.data.AbstractStringResponse;
import com.dornemex.tcp.protocol.StringProtocolResolver;

public class LittleDProtocolResolver extends StringProtocolResolver {

	public LittleDProtocolResolver() {
		super();
		this.setDelimiter(Constants.DATA_END_FLAG);
		this.setProtocolFeature(Constants.BODY_ID);
		this.setName("小D智能终端协议解析器");
		this.setOrder(1);
	}
	
	@Override
	protected String onResolve(String source, int size) throws ProtocolException {
		// Two prefix characters plus a four-character number need six, so a smaller size is
		// rejected; for example "IWAP00353..." yields "AP00".
		if (size < 6) {
			throw new ProtocolException("不符合报文长度");
		}
		if (! source.startsWith(this.getProtocolFeature())) {
			throw new ProtocolException("不符合报文特征");
		}
		return source.substring(2, 6);
	}
	
	@Override
	protected Response<?> doCreateOneResponse() {
		return new TestResponse();
	}
	
	// 0#
	private class TestResponse extends AbstractStringResponse {

		private static final long serialVersionUID = -7728231375789281173L;

		private final static String TEST_PACKAGE = "0#";
		
		@Override
		public String getProtocolNum() {
			return null;
		}

		@Override
		public String getDelimiter() {
			return null;
		}

		@Override
		public String toData() {
			return TEST_PACKAGE;
		}
		
	}

	@Override
	public String getAuthenticateInfo(final Request<?> request) throws AuthenticateException {
		
		if (request instanceof LoginRequest) {
			final String clientId = request.getName();
			if (StringUtils.isEmpty(clientId)) {
				throw new AuthenticateException("请求信息中不存在设备ID号，无法认证");
			}
			// Registration is checked only when unregistered connections are not permitted;
			// otherwise any non-empty name is accepted.
			if (!this.isPermitNotRegisterConnect()) {
				if (! this.isRegistered(clientId)) {
					throw new AuthenticateException("设备未在列表中注册，无法认证。clientId = " + clientId);
				}
			}
			
			return clientId;	// 暂定id为主
		}
		
		throw new AuthenticateException("connection通道认证失败，请求不是登录");
	}

}
