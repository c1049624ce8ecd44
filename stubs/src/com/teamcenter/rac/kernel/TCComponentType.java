/* Stand-in for the host client's TCComponentType: a type of the model: its name, its class and its parent type. */
package com.teamcenter.rac.kernel;

public class TCComponentType extends TCComponent {
	String typeName;
	String className;
	String parentType;
	/** For dataset types: named reference name and file format pairs. */
	java.util.List<String[]> namedRefs = new java.util.ArrayList<String[]>();
	/** The properties a new form of the type starts with: the type's <prop> elements in the data file. */
	java.util.List<org.w3c.dom.Element> propDecls = new java.util.ArrayList<org.w3c.dom.Element>();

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
