/*
 * Checks that a GenIdClientSocketChannel returns the same long and short id text on repeated
 * calls.
 */
package com.dornemex.tcp.netty;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.channel.Channel;

import org.junit.jupiter.api.Test;

class GenIdChannelTest {

	@Test
	@SuppressWarnings("deprecation")
	void generatedIdStaysTheSame() {
		Channel channel = new GenIdClientSocketChannel();
		try {
			assertEquals(channel.id().asLongText(), channel.id().asLongText());
			assertEquals(channel.id().asShortText(), channel.id().asShortText());
		} finally {
			// Closes the channel even when an assertion fails.
			channel.unsafe().closeForcibly();
		}
	}
}
