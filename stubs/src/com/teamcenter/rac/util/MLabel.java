/* Stand-in for the host client's MLabel: called members only. */
package com.teamcenter.rac.util;

public class MLabel extends javax.swing.JLabel {
	public MLabel(String text) {
		super(text);
	}

	/** A SwingConstants alignment: LEFT, CENTER, RIGHT, LEADING or TRAILING. */
	public void setTextAlignment(int alignment) {
		setHorizontalAlignment(alignment);
	}
}
