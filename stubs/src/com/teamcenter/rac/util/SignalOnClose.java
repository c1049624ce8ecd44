/* Stand-in for the host client's SignalOnClose: tells a panel that it is closed: takes it out of its container, so it and its children get
 * removeNotify, and lays the container out again. */
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Container;

public class SignalOnClose {
	public static void close(Component component) {
		if (component == null) {
			return;
		}
		Container parent = component.getParent();
		if (parent != null) {
			parent.remove(component);
			parent.validate();
			parent.repaint();
		}
	}
}
