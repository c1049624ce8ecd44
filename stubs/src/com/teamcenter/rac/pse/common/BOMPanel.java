/* Stand-in for the host client's BOMPanel: the structure editor's panel of one BOM window. */
package com.teamcenter.rac.pse.common;

import com.teamcenter.rac.kernel.TCComponentBOMWindow;

public class BOMPanel extends javax.swing.JPanel {
	private final TCComponentBOMWindow window;

	public BOMPanel(TCComponentBOMWindow window) {
		this.window = window;
	}

	public TCComponentBOMWindow getBOMWindow() {
		return window;
	}
}
