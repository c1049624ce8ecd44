/* Stand-in for the host client's TCPreferenceService: the preferences of the model's data file (each a list of values). */
package com.teamcenter.rac.kernel;

import java.util.List;

public class TCPreferenceService {
	private final TCSession session;

	TCPreferenceService(TCSession session) {
		this.session = session;
	}

	/** The values of a preference; null when it is not set. The scope is not told apart here. */
	public String[] getStringValues(String name) {
		List<String> values = session.preferences.get(name);
		return values == null ? null : values.toArray(new String[0]);
	}

	public String getStringValue(String name) {
		String[] values = getStringValues(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	public String getString(int scope, String name) {
		return getStringValue(name);
	}

	public String getString(int scope, String name, String defaultValue) {
		String value = getStringValue(name);
		return value == null ? defaultValue : value;
	}

	public Boolean getLogicalValue(String name) {
		String value = getStringValue(name);
		return value == null ? null : Boolean.valueOf(value.equalsIgnoreCase("true") || value.equals("1"));
	}

	public void setStringValues(String name, String[] values) {
		session.preferences.put(name, new java.util.ArrayList<String>(java.util.Arrays.asList(values)));
	}
}
