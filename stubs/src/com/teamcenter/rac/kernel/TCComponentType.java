/* Stand-in for the host client's TCComponentType: a type of the model: its name, its class and its parent type. */
package com.teamcenter.rac.kernel;

public class TCComponentType extends TCComponent {
	String typeName;
	String className;
	String parentType;
	/** For dataset types: named reference name and file format pairs. */
	java.util.List<String[]> namedRefs = new java.util.ArrayList<String[]>();

	public String getTypeName() {
		return typeName;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public String getObjectString() {
		return typeName;
	}

	/** True when this type is the given one or derives from it (by name or by class). */
	public boolean isTypeOf(String name) {
		if (name.equals(typeName) || name.equals(className)) {
			return true;
		}
		return parentType != null && session.getTypeComponent(parentType).isTypeOf(name);
	}
}
