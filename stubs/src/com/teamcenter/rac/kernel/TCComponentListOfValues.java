/* Stand-in for the host client's TCComponentListOfValues: a list of values: lov_values with lov_value_descriptions at the same index, and for
 * a hierarchical list the sub-list of each value under lov_filters at the same index. */
package com.teamcenter.rac.kernel;

public class TCComponentListOfValues extends TCComponent {
	@Override
	public String getObjectString() {
		return stored("lov_name");
	}

	public ListOfValuesInfo getListOfValues() throws TCException {
		TCProperty values = props.get("lov_values");
		TCProperty descs = props.get("lov_value_descriptions");
		return new ListOfValuesInfo(stored("lov_name"), values == null ? new String[0] : values.getStringValueArray(),
				descs == null ? new String[0] : descs.getStringValueArray());
	}

	public boolean isHierarchicalLOV() {
		return props.containsKey("lov_filters");
	}

	/** The sub-list of the value at the index; null when it has none. */
	public TCComponentListOfValues getListOfFilterAtIndex(int index) throws TCException {
		TCProperty filters = props.get("lov_filters");
		if (filters == null || index >= filters.values.size()) {
			return null;
		}
		Object sub = filters.values.get(index);
		return sub instanceof TCComponentListOfValues ? (TCComponentListOfValues) sub : null;
	}
}
