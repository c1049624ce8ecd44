/* Stand-in for the host client's ConfirmationDialog: called members only. */
package com.teamcenter.rac.util;

import java.awt.Frame;

import javax.swing.JOptionPane;

/** A question asked in a Swing dialog through StubDialogs. */
public class ConfirmationDialog extends javax.swing.JDialog {
	/**
	 * Asks and waits; the answer is 2 for yes, 1 for no, 3 for cancel or a closed dialog.
	 * showCancel adds a cancel button.
	 */
	public static int post(Frame parent, String title, String message, boolean showCancel) {
		int optionType = showCancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION;
		int answer = StubDialogs.ask("ConfirmationDialog", parent, title, message, optionType);
		if (answer == JOptionPane.YES_OPTION)
			return 2;
		if (answer == JOptionPane.NO_OPTION)
			return 1;
		return 3;
	}
}
