/*
 * Loads a class by name through a given class loader, running its static initializers when it
 * loads.
 */
package com.dornemex.infrastructure.utils;

public class ClassUtils {

	public static Class<?> forName(String name, ClassLoader classLoader) throws ClassNotFoundException {
		return Class.forName(name, true, classLoader);
	}
}
