/*
 * Handles AP00 login requests by always returning a new LoginResponse, whatever the request
 * contains.
 */
package com.dornemex.tcp.littleD;

import com.dornemex.tcp.Request;
import com.dornemex.tcp.Response;
import com.dornemex.tcp.support.AbstractActionCall;

public class TestLoginAction extends AbstractActionCall {

	@Override
	public Response<?> action(final Request<?> request) {
		return new LoginResponse();
	}

	@Override
	public String getRequestProtocol() {
		return "AP00";
	}

}
