/* Stand-in for the host client's SignalOnClose: tells a panel that it is closed: sets its client property CLOSED to true, so whoever
 * listens to its property changes can let go of it. The panel stays where it is; its container decides whether to drop it. */
package com.teamcenter.rac.util;

import java.awt.Component;

import javax.swing.JComponent;

public class SignalOnClose {
	/** The client property set on a closed panel. */
	public static final String CLOSED = "closed";

	public static void close(Component component) {
		if (component instanceof JComponent) {
			((JComponent) component).putClientProperty(CLOSED, Boolean.TRUE);
		}
	}
}
