/* Stand-in for the host client's TCComponentDatasetType: the type of datasets: makes, names and finds datasets. */
package com.teamcenter.rac.kernel;

public class TCComponentDatasetType extends TCComponentType {
	public TCComponentDataset create(String name, String desc, String type) throws TCException {
		TCComponent ds = session.newComponent(type);
		ds.put("object_name", name);
		ds.put("object_desc", desc);
		return (TCComponentDataset) ds;
	}

	/** A name for a new dataset under the parent: the pattern when given, else the parent's object string,
	 * followed by a count when a dataset of this type has that name already. */
	public DatasetName newDatasetName(TCComponent parent, String datasetType, TCComponentType relation,
			String pattern) throws TCException {
		String base = pattern != null && pattern.length() > 0 ? pattern : parent.getObjectString();
		String name = base;
		for (int n = 1; find(name) != null; n++) {
			name = base + "_" + n;
		}
		return new DatasetName(name);
	}

	/** The first dataset of this type with the name; null when there is none. */
	public TCComponentDataset find(String name) throws TCException {
		for (TCComponent c : session.getComponents()) {
			if (c instanceof TCComponentDataset && c.getTypeComponent().isTypeOf(typeName)
					&& c.stored("object_name").equals(name)) {
				return (TCComponentDataset) c;
			}
		}
		return null;
	}
}
