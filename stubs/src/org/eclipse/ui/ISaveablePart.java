/* Stand-in for the host client's ISaveablePart: a part of the workbench whose changes can be saved. */
package org.eclipse.ui;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ISaveablePart {
	void doSave(IProgressMonitor monitor);

	void doSaveAs();

	boolean isDirty();

	boolean isSaveAsAllowed();

	boolean isSaveOnCloseNeeded();
}
