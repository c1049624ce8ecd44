/* Stand-in for the host client's TCPropertyDescriptor: name, type and rules of a property. */
package com.teamcenter.rac.kernel;

public class TCPropertyDescriptor {
	String name;
	String displayName;
	int type = TCProperty.PROP_string;
	boolean array;
	int maxLength;
	String lovName;
	boolean required;
	boolean modifiable = true;

	public TCPropertyDescriptor(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName != null ? displayName : name;
	}

	public int getType() {
		return type;
	}

	public boolean isArray() {
		return array;
	}

	public int getMaxStringLength() {
		return maxLength;
	}
}
