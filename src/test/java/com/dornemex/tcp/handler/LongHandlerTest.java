/*
 * Covers the text-frame path: annotation scan of the littleD package, resolver choice by prefix
 * and delimiter, and LongHandler.createRequest turning a frame into a typed request.
 */
package com.dornemex.tcp.handler;

import static org.junit.jupiter.api.Assertions.*;

import com.dornemex.tcp.ProtocolResolver;
import com.dornemex.tcp.data.BaseRequest;
import com.dornemex.tcp.littleD.LittleDProtocolResolver;
import com.dornemex.tcp.littleD.LocationNowRequest;
import com.dornemex.tcp.littleD.LoginRequest;
import com.dornemex.tcp.util.ConvertorUtils;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LongHandlerTest {

	private final List<ProtocolResolver<?>> resolvers = List.of(new LittleDProtocolResolver());

	@Test
	void scanFindsTcpRequestsAndResolverMatchesFeatureAndDelimiter() {
		Map<String, String> mapper = ConvertorUtils.scanTcpRequestAnnotation("com.dornemex.tcp.littleD");
		// The assertion uses full map equality, so adding any other TcpRequest class to the
		// package breaks this test.
		assertEquals(Map.of("AP00", LoginRequest.class.getName(), "AP16", LocationNowRequest.class.getName()), mapper);

		// A match needs both the prefix and the trailing '#'. A wrong prefix or a missing
		// delimiter gives null.
		assertSame(resolvers.get(0), ConvertorUtils.getProtocolResolver("IWAP00353456789012345#", resolvers));
		assertNull(ConvertorUtils.getProtocolResolver("XXAP00353456789012345#", resolvers));
		assertNull(ConvertorUtils.getProtocolResolver("IWAP00353456789012345", resolvers));
	}

	@Test
	void createRequestParsesLittleDFrames() throws Exception {
		LongHandler handler = new LongHandler();
		// createRequest needs both the scan package and the resolver list set first.
		handler.setScanPackages("com.dornemex.tcp.littleD");
		handler.setProtocolResolverList(resolvers);

		// For the login frame, the protocol number is "AP00", the name is the 15 digits after it,
		// the resolver id is 1, and a response is required.
		BaseRequest<?> login = (BaseRequest<?>) handler.createRequest("IWAP00353456789012345#");
		assertInstanceOf(LoginRequest.class, login);
		assertEquals("AP00", login.getProtocolNum());
		assertEquals("353456789012345", login.getName());
		assertEquals(1, login.getProtocolResolverId());
		assertTrue(login.isRequireResponse());

		BaseRequest<?> location = (BaseRequest<?>) handler.createRequest("IWAP16,201808200002#");
		assertInstanceOf(LocationNowRequest.class, location);
		// For the location frame, the message id is the text after the comma, and no response is
		// required.
		assertEquals("201808200002", location.getMessageId());
		assertFalse(location.isRequireResponse());

		// An unknown protocol number and a frame that no resolver matches both throw
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> handler.createRequest("IWZZ99#"));
		assertThrows(IllegalArgumentException.class, () -> handler.createRequest("hello#"));
	}
}
