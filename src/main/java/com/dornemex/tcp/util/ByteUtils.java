/*
 * Static helpers that read the first two bytes of an array, either as an unsigned big-endian int
 * or as a four-digit hex command.
 */
package com.dornemex.tcp.util;

public class ByteUtils {

	/**
	 * 两个字节（高位在前）转为int
	 */
	public static int toInt2(byte[] bytes) {
		// Masking with 0xFF stops sign extension, so {0x01, 0xA0} gives 256 + 160 = 416 instead of
		// a negative value.
		return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
	}

	/**
	 * 两个命令字节转为十六进制命令，例如 {0x01, 0xA0} 为 "01A0"
	 */
	public static String getCommand(byte[] bytes) {
		return String.format("%02X%02X", bytes[0], bytes[1]);
	}
}
