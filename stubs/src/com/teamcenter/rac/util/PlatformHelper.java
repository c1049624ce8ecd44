/* Stand-in for the host client's PlatformHelper: called members only. */
package com.teamcenter.rac.util;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class PlatformHelper {
	/**
	 * The active shell of the SWT display, or null. Only the display's own thread may ask it, so
	 * other threads, and runs without SWT or without a screen, get null; no display is created.
	 */
	public static Shell getCurrentShell() {
		try {
			Display display = Display.getCurrent();
			return display != null ? display.getActiveShell() : null;
		} catch (LinkageError | SWTError e) {
			return null;
		}
	}
}
