/* Stand-in for the host client's length limit of a property value, as PropertyTextField, PropertyTextArea and PropertyLOVButton keep it;
 * part of the stand-in, not a class of the host. */
package com.teamcenter.rac.stylesheet;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

/** At most a set number of characters; 0 means no limit. */
final class LengthLimit {
	private int limit;
	/** True while the program sets a text: that is not cut. */
	private boolean settingText;

	/** 0 or less means no limit. */
	void set(int limit) {
		this.limit = Math.max(0, limit);
	}

	/** Whether the value is no longer than the limit. */
	boolean admits(String value) {
		return limit == 0 || value.length() <= limit;
	}

	/** Cuts off what is typed or pasted into the field beyond the limit. */
	void guard(JTextComponent field) {
		((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				if (text != null && limit > 0 && !settingText) {
					int room = limit - (fb.getDocument().getLength() - length);
					text = room <= 0 ? "" : text.length() > room ? text.substring(0, room) : text;
				}
				fb.replace(offset, length, text, attrs);
			}
		});
	}

	/** Runs the field's own setting of a text, which the guard keeps whole. */
	void setWhole(Runnable setText) {
		settingText = true;
		try {
			setText.run();
		} finally {
			settingText = false;
		}
	}
}
