/* Stand-in for the host client's Instancer: called members only. */
package com.teamcenter.rac.util;

public class Instancer {
	/** A new object of the named class, made with its no-argument constructor. */
	public static Object newInstance(String className) throws ReflectiveOperationException {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}
}
