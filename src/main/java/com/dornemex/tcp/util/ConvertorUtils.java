/*
 * Builds a map from protocol number to request class name by scanning a package for TcpRequest,
 * and picks the resolver that matches a text frame.
 */
package com.dornemex.tcp.util;

import com.dornemex.tcp.ProtocolResolver;
import com.dornemex.tcp.TcpRequest;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvertorUtils {

	/**
	 * 扫描包中使用 TcpRequest 注解的类，返回 协议号 -> 类名
	 */
	public static Map<String, String> scanTcpRequestAnnotation(String packageName) {
		Map<String, String> map = new HashMap<>();
		// The scan result is closed by try-with-resources. The package name is trimmed so that a
		// setting with stray spaces still matches. If two classes share one value, the one scanned
		// later overwrites the earlier.
		try (ScanResult scanResult = new ClassGraph().enableAnnotationInfo().acceptPackages(packageName.trim()).scan()) {
			for (ClassInfo classInfo : scanResult.getClassesWithAnnotation(TcpRequest.class)) {
				map.put(classInfo.loadClass().getAnnotation(TcpRequest.class).value(), classInfo.getName());
			}
		}
		return map;
	}

	/**
	 * 返回报文特征开头、分隔符结尾的解析器，没有则返回null
	 */
	public static ProtocolResolver<?> getProtocolResolver(String msg, List<ProtocolResolver<?>> resolvers) {
		if (resolvers == null) {
			return null;
		}
		for (ProtocolResolver<?> resolver : resolvers) {
			// Resolvers are tried in list order and the first match wins. A frame must start with
			// the resolver's feature and also end with its delimiter.
			if (msg.startsWith(resolver.getProtocolFeature().toString()) && msg.endsWith(resolver.getDelimiter())) {
				return resolver;
			}
		}
		return null;
	}
}
