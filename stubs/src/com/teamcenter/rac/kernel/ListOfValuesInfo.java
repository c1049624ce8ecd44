/* Stand-in for the host client's ListOfValuesInfo: the values of a list of values with their descriptions. */
package com.teamcenter.rac.kernel;

public class ListOfValuesInfo {
	private final String name;
	private final String[] values;
	private final String[] descriptions;

	public ListOfValuesInfo(String name, String[] values, String[] descriptions) {
		this.name = name;
		this.values = values;
		this.descriptions = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			this.descriptions[i] = i < descriptions.length ? descriptions[i] : "";
		}
	}

	public String getName() {
		return name;
	}

	public String[] getStringListOfValues() {
		return values.clone();
	}

	public Object[] getListOfValues() {
		return values.clone();
	}

	public String[] getDescriptions() {
		return descriptions.clone();
	}

	/** What the user sees of each value: the value itself. */
	public String[] getLOVDisplayValues() {
		return values.clone();
	}
}
