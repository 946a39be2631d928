/*
 * Pushes raw byte frames through MessageDecoder in an EmbeddedChannel and checks either the
 * decoded message or that nothing is produced.
 */
package com.dornemex.tcp.coder;

import static org.junit.jupiter.api.Assertions.*;

import com.dornemex.tcp.msg.MyAbstractMessage;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.jupiter.api.Test;

class MessageDecoderTest {

	/**
	 * Taking ints lets values above 0x7F such as 0xAA be written without casts at the call site.
	 * readInbound returns null when the decoder emitted nothing.
	 */
	private static Object decode(int... frame) {
		byte[] bytes = new byte[frame.length];
		for (int i = 0; i < frame.length; i++) {
			bytes[i] = (byte) frame[i];
		}
		EmbeddedChannel channel = new EmbeddedChannel(new MessageDecoder());
		channel.writeInbound(Unpooled.wrappedBuffer(bytes));
		return channel.readInbound();
	}

	@Test
	void goodFrameGivesSizeCommandAndPayload() {
		// The frame is 12 bytes long and its length bytes 0x00, 0x0C also give 12. Command bytes
		// 0x01, 0xA0 become "01A0", and the payload is the three bytes before the last one.
		MyAbstractMessage message = (MyAbstractMessage) decode(0xAA, 0xF5, 0x00, 0x0C, 0, 0, 0x01, 0xA0, 'a', 'b', 'c', 0x55);
		assertEquals(12, message.getTotalSize());
		assertEquals("01A0", message.getProtocol());
		assertArrayEquals("abc".getBytes(), message.getPayload());
	}

	@Test
	void wrongFeatureOrLengthGivesNoMessage() {
		// Changes only the first byte, then only the length, to 13, which no longer matches the 12
		// bytes sent.
		assertNull(decode(0xAB, 0xF5, 0x00, 0x0C, 0, 0, 0x01, 0xA0, 'a', 'b', 'c', 0x55));
		assertNull(decode(0xAA, 0xF5, 0x00, 0x0D, 0, 0, 0x01, 0xA0, 'a', 'b', 'c', 0x55));
	}
}
