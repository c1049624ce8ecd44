/* Stand-in for the host client's TCComponentTcFile: a file of a dataset; its bytes lie in the model's file folder. */
package com.teamcenter.rac.kernel;

import java.io.File;

public class TCComponentTcFile extends TCComponent {
	@Override
	public String getObjectString() {
		return stored("original_file_name");
	}

	/** The file on disk: file_path, relative to the data file's folder. */
	public File getFmsFile() throws TCException {
		File f = session.resolveFile(stored("file_path"));
		if (!f.exists()) {
			throw new TCException("File " + f + " not found");
		}
		return f;
	}
}
