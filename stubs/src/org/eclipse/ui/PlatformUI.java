/* Stand-in for the host client's PlatformUI: the running workbench, here one window whose shell and perspective the launcher sets. */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public final class PlatformUI {
	private static volatile Shell shell;
	private static volatile String perspectiveId = "com.teamcenter.rac.ui.perspectives.navigatorPerspective";

	private static final IPerspectiveDescriptor PERSPECTIVE = () -> perspectiveId;
	private static final IWorkbenchPage PAGE = () -> PERSPECTIVE;
	private static final IWorkbenchWindow WINDOW = new IWorkbenchWindow() {
		public Shell getShell() {
			return shell;
		}

		public IWorkbenchPage getActivePage() {
			return PAGE;
		}
	};
	private static final IWorkbench WORKBENCH = new IWorkbench() {
		public IWorkbenchWindow[] getWorkbenchWindows() {
			return new IWorkbenchWindow[] { WINDOW };
		}

		public IWorkbenchWindow getActiveWorkbenchWindow() {
			return WINDOW;
		}
	};

	private PlatformUI() {
	}

	public static IWorkbench getWorkbench() {
		return WORKBENCH;
	}

	/** Launcher: the workbench window's shell. */
	public static void setWorkbenchShell(Shell workbenchShell) {
		shell = workbenchShell;
	}

	/** Launcher: the id of the active perspective. */
	public static void setPerspectiveId(String id) {
		perspectiveId = id;
	}
}
