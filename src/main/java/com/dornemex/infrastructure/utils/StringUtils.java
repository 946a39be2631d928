/*
 * Null-tolerant emptiness checks for strings and lists, plus a builder of random digit strings
 * that uses the per-thread random generator.
 */
package com.dornemex.infrastructure.utils;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 生成n位随机数字
	 */
	public static String generateRandomNumber(int n) {
		// An n of 0 gives an empty string, and a negative n makes the StringBuilder constructor
		// throw. Leading zeros are kept, so n = 3 may give "070".
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append(ThreadLocalRandom.current().nextInt(10));
		}
		return sb.toString();
	}
}
