/* Stand-in for the host client's PropertyTextField: a text field for a property value that takes at most a set number of characters and
 * marks a mandatory value with a red corner. */
package com.teamcenter.rac.stylesheet;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class PropertyTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	/** At most this many characters; 0 means no limit. */
	private int lengthLimit;
	private boolean mandatory;
	/** True while setText runs: a value set by the program is not cut. */
	private boolean settingText;

	public PropertyTextField() {
		super();
		((AbstractDocument) getDocument()).setDocumentFilter(new LengthFilter());
	}

	/** Typed or pasted input beyond the limit is cut off; text set by setText is kept whole. 0 or less means no limit. */
	public void setLengthLimit(int limit) {
		lengthLimit = Math.max(0, limit);
	}

	@Override
	public void setText(String text) {
		settingText = true;
		try {
			super.setText(text);
		} finally {
			settingText = false;
		}
	}

	public void setMandatory(boolean flag) {
		mandatory = flag;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (mandatory) {
			int w = getWidth();
			g.setColor(Color.red);
			g.fillPolygon(new int[] { w - 7, w, w }, new int[] { 0, 0, 7 }, 3);
		}
	}

	/** Keeps the text within the length limit. */
	private class LengthFilter extends DocumentFilter {
		@Override
		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
			replace(fb, offset, 0, text, attr);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
			if (text != null && lengthLimit > 0 && !settingText) {
				int room = lengthLimit - (fb.getDocument().getLength() - length);
				text = room <= 0 ? "" : text.length() > room ? text.substring(0, room) : text;
			}
			fb.replace(offset, length, text, attrs);
		}
	}
}
