/* Stand-in for the host client's Debug: called members only. */
package com.teamcenter.rac.util.log;

public class Debug {
	/** True when system property "debug.<name>" or "debug" is set to anything but "false". */
	public static boolean isOn(String name) {
		return isSet(System.getProperty("debug." + name)) || isSet(System.getProperty("debug"));
	}

	private static boolean isSet(String value) {
		return value != null && !value.equalsIgnoreCase("false");
	}
}
