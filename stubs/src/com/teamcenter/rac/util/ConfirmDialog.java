/* Stand-in for the host client's ConfirmDialog: called members only. */
package com.teamcenter.rac.util;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.eclipse.swt.widgets.Shell;

/** A yes/no question (yes/no/cancel with showCancel), asked in a Swing dialog through StubDialogs. */
public class ConfirmDialog {
	private final String title;
	private final String message;
	private final boolean showCancel;
	private boolean okayClicked;

	/** An SWT shell cannot own a Swing dialog, so the shell is not used. */
	public ConfirmDialog(Shell shell, String title, String message, boolean showCancel) {
		this.title = title;
		this.message = message;
		this.showCancel = showCancel;
	}

	/** Asks and waits for the answer. */
	public void open() {
		int optionType = showCancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION;
		okayClicked = StubDialogs.ask("ConfirmDialog", (Component) null, title, message, optionType) == JOptionPane.YES_OPTION;
	}

	public boolean isOkayClicked() {
		return okayClicked;
	}
}
