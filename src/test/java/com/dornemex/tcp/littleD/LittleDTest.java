/*
 * Unit tests for the littleD classes: login authentication through both the resolver and
 * DefaultAuthentication, the registered-id check, and the text of the response frames.
 */
package com.dornemex.tcp.littleD;

import static org.junit.jupiter.api.Assertions.*;

import com.dornemex.tcp.AuthenticateException;

import java.util.Set;

import org.junit.jupiter.api.Test;

class LittleDTest {

	private static LoginRequest login(String frame) {
		LoginRequest request = new LoginRequest();
		// Frames are fed to fromSource here without the trailing '#'.
		request.fromSource(frame);
		return request;
	}

	@SuppressWarnings("deprecation")
	@Test
	void authenticationTakesOnlyLoginsWithAnId() throws Exception {
		LittleDProtocolResolver resolver = new LittleDProtocolResolver();
		// Unregistered ids are permitted so that only the shape of the request decides the
		// outcome.
		resolver.setPermitNotRegisterConnect(true);
		DefaultAuthentication authentication = new DefaultAuthentication();
		LocationNowRequest location = new LocationNowRequest();
		location.fromSource("IWAP16,1");

		assertEquals("353456789012345", resolver.getAuthenticateInfo(login("IWAP00353456789012345")));
		assertEquals("353456789012345", authentication.authenticate(login("IWAP00353456789012345")));
		// Both paths throw AuthenticateException for a non-login request, and for a login with
		// nothing after "IWAP00".
		assertThrows(AuthenticateException.class, () -> resolver.getAuthenticateInfo(location));
		assertThrows(AuthenticateException.class, () -> authentication.authenticate(location));
		assertThrows(AuthenticateException.class, () -> resolver.getAuthenticateInfo(login("IWAP00")));
		assertThrows(AuthenticateException.class, () -> authentication.authenticate(login("IWAP00")));
	}

	@Test
	void unregisteredDeviceIsRefusedUnlessPermitted() throws Exception {
		LittleDProtocolResolver resolver = new LittleDProtocolResolver();
		// Before permission is granted, only "111" is accepted. "222" is refused until
		// setPermitNotRegisterConnect(true) is called.
		resolver.setRegisteredClientIds(Set.of("111"));

		assertEquals("111", resolver.getAuthenticateInfo(login("IWAP00111")));
		assertThrows(AuthenticateException.class, () -> resolver.getAuthenticateInfo(login("IWAP00222")));
		resolver.setPermitNotRegisterConnect(true);
		assertEquals("222", resolver.getAuthenticateInfo(login("IWAP00222")));
	}

	@Test
	void responsesBuildLittleDFrames() {
		// The login response carries a yyyy-MM-dd HH:mm:ss timestamp, so it is matched by pattern.
		// The location response's toString joins name and message id after "IWBP16".
		assertTrue(new LoginResponse().toData().matches("IWBP00,\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2},8#"));
		assertEquals("IWBP03#", new HeartBeatResponse().toData());
		LocationNowResponse location = new LocationNowResponse();
		location.setName("1234567");
		location.setMessageId("201808200002");
		assertEquals("IWBP16,1234567,201808200002#", location.toString());
	}
}
