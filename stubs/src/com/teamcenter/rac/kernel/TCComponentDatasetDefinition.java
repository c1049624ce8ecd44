/* Stand-in for the host client's TCComponentDatasetDefinition: what a dataset type allows: its named references and their file formats. */
package com.teamcenter.rac.kernel;

public class TCComponentDatasetDefinition extends TCComponent {
	private final TCComponentType datasetType;

	TCComponentDatasetDefinition(TCComponentType datasetType) {
		this.datasetType = datasetType;
		this.session = datasetType.session;
		this.type = "DatasetType";
	}

	public NamedReferenceContext[] getNamedReferenceContexts() throws TCException {
		NamedReferenceContext[] res = new NamedReferenceContext[datasetType.namedRefs.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = new NamedReferenceContext(datasetType.namedRefs.get(i)[0], datasetType.namedRefs.get(i)[1]);
		}
		return res;
	}
}
