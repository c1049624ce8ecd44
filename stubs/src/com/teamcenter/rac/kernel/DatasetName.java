/* Stand-in for the host client's DatasetName: a dataset name proposed by the dataset type. */
package com.teamcenter.rac.kernel;

public class DatasetName {
	private final String name;

	public DatasetName(String name) {
		this.name = name;
	}

	public String getDatasetName() {
		return name;
	}
}
