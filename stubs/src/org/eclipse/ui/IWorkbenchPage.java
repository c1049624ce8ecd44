/* Stand-in for the host client's IWorkbenchPage: the page of a workbench window, showing one perspective. */
package org.eclipse.ui;

public interface IWorkbenchPage {
	IPerspectiveDescriptor getPerspective();
}
