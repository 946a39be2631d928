/*
 * Accepts only login requests and uses their name as the client id. Any other request, or a login
 * with an empty name, fails authentication. Unlike the resolver's check, it never looks at
 * registration.
 */
package com.dornemex.tcp.littleD;

import com.dornemex.infrastructure.utils.StringUtils;
import com.dornemex.tcp.Authenticate;
import com.dornemex.tcp.AuthenticateException;
import com.dornemex.tcp.Request;

@Deprecated
public class DefaultAuthentication implements Authenticate {

	/* (non-Javadoc)
	 * @see com.dornemex.tcp.Authenticate#authenticate(com.dornemex.tcp.Request)
	 */
	@Override
	public String authenticate(final Request<?> request) throws AuthenticateException {
		
		if (request instanceof LoginRequest) {
			final String clientId = request.getName();
			if (StringUtils.isEmpty(clientId)) {
				throw new AuthenticateException("请求信息中不存在设备ID号，无法认证");
			}
			return clientId;
		}
		
		throw new AuthenticateException("connection通道认证失败，请求不是登录");
	}

}
