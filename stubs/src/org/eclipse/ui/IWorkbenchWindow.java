/* Stand-in for the host client's IWorkbenchWindow: a window of the workbench, with its SWT shell and its page. */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {
	Shell getShell();

	IWorkbenchPage getActivePage();
}
