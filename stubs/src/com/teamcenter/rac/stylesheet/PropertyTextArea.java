/* Stand-in for the host client's PropertyTextArea: a text area for a property value that takes at most a set number of characters and
 * marks a mandatory value with a red corner. */
package com.teamcenter.rac.stylesheet;

import java.awt.Graphics;

import javax.swing.JTextArea;

import com.teamcenter.rac.util.MandatoryMark;

public class PropertyTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	private final LengthLimit lengthLimit = new LengthLimit();
	private final MandatoryMark mandatoryMark = new MandatoryMark(this);

	public PropertyTextArea() {
		super();
		lengthLimit.guard(this);
	}

	/** Typed or pasted input beyond the limit is cut off; text set by setText is kept whole. 0 or less means no limit. */
	public void setLengthLimit(int limit) {
		lengthLimit.set(limit);
	}

	@Override
	public void setText(String text) {
		lengthLimit.setWhole(() -> super.setText(text));
	}

	public void setMandatory(boolean flag) {
		mandatoryMark.set(flag);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		mandatoryMark.paint(g);
	}
}
