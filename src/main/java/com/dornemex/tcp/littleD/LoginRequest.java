/*
 * Parses the AP00 login frame, taking its whole business text as the request name, which
 * authentication then uses as the client id. The main method parses a sample frame and prints the
 * result.
 */
package com.dornemex.tcp.littleD;

import com.dornemex.tcp.TcpRequest;

/**
 * 登录请求
 */
@TcpRequest("AP00")
public class LoginRequest extends AbstractRequest {

	private static final long serialVersionUID = 4959626569849053509L;

	/* (non-Javadoc)
	 * @see com.dornemex.tcp.littleD.AbstractRequest#translateBusiness(java.lang.String)
	 */
	@Override
	protected void translateBusiness(final String business) {
		this.setName(business);
	}

	public static void main(final String[] args) {
		final LoginRequest request = new LoginRequest();
		request.fromSource("IWAP00353456789012345");
		System.out.println(request);
	}
}
