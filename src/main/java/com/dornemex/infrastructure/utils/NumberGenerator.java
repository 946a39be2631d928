/*
 * Hands out process-wide increasing int and long counters that many threads can call at once.
 */
package com.dornemex.infrastructure.utils;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 递增序列号
 */
public class NumberGenerator {

	/**
	 * The first call returns 1; past Integer.MAX_VALUE the value wraps to negative numbers, and
	 * both counters start again on every JVM start.
	 */
	private static final AtomicInteger SEQUENCE = new AtomicInteger();
	private static final AtomicLong LONG_SEQUENCE = new AtomicLong();

	public static int getSequenceNumber() {
		return SEQUENCE.incrementAndGet();
	}

	public static long getLongSequenceNumber() {
		return LONG_SEQUENCE.incrementAndGet();
	}
}
