/* Stand-in for the host client's NamedReferenceContext: a named reference of a dataset type and its file format. */
package com.teamcenter.rac.kernel;

public class NamedReferenceContext {
	private final String namedReference;
	private final String fileFormat;

	public NamedReferenceContext(String namedReference, String fileFormat) {
		this.namedReference = namedReference;
		this.fileFormat = fileFormat;
	}

	public String getNamedReference() {
		return namedReference;
	}

	public String getFileFormat() {
		return fileFormat;
	}
}
