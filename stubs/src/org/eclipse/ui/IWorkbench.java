/* Stand-in for the host client's IWorkbench: the workbench and its windows. */
package org.eclipse.ui;

public interface IWorkbench {
	IWorkbenchWindow[] getWorkbenchWindows();

	IWorkbenchWindow getActiveWorkbenchWindow();
}
