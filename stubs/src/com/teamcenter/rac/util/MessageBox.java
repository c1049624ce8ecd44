/* Stand-in for the host client's MessageBox: called members only. */
package com.teamcenter.rac.util;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.eclipse.swt.widgets.Shell;

/**
 * A message shown in a Swing dialog (see StubDialogs for headless runs). The int type is
 * 1 error, 2 warning, 3 information, 4 question; anything else is a plain message.
 */
public class MessageBox {
	private final Component parent;
	private final String message;
	private final String title;
	private final int type;
	private boolean modal;

	public MessageBox(String message, String title, int type) {
		this((Component) null, message, title, type);
	}

	public MessageBox(Component parent, String message, String title, int type) {
		this.parent = parent;
		this.message = message;
		this.title = title;
		this.type = type;
	}

	public MessageBox(Throwable exception) {
		this((Component) null, exception);
	}

	public MessageBox(Component parent, Throwable exception) {
		this(parent, textOf(exception), "Error", 1);
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public void setVisible(boolean visible) {
		if (visible)
			StubDialogs.showMessage("MessageBox", parent, title, message, messageType(type), modal);
	}

	public static void post(String message, String title, int type) {
		post((Component) null, message, title, type);
	}

	public static void post(Component parent, String message, String title, int type) {
		StubDialogs.showMessage("MessageBox", parent, title, message, messageType(type), true);
	}

	/** An SWT shell cannot own a Swing dialog, so the dialog is shown without an owner. */
	public static void post(Shell shell, String message, String title, int type) {
		post((Component) null, message, title, type);
	}

	public static void post(Throwable exception) {
		post((Component) null, exception);
	}

	public static void post(Component parent, Throwable exception) {
		post(parent, exception, "Error");
	}

	public static void post(Throwable exception, String title) {
		post((Component) null, exception, title);
	}

	public static void post(Component parent, Throwable exception, String title) {
		post(parent, textOf(exception), title, 1);
	}

	/** The message, then the exception's text on the next line. */
	public static void post(String message, Throwable exception, String title, int type) {
		post((Component) null, message + "\n" + textOf(exception), title, type);
	}

	private static String textOf(Throwable exception) {
		String text = exception.getMessage();
		return text != null ? text : exception.toString();
	}

	private static int messageType(int type) {
		switch (type) {
		case 1:
			return JOptionPane.ERROR_MESSAGE;
		case 2:
			return JOptionPane.WARNING_MESSAGE;
		case 3:
			return JOptionPane.INFORMATION_MESSAGE;
		case 4:
			return JOptionPane.QUESTION_MESSAGE;
		default:
			return JOptionPane.PLAIN_MESSAGE;
		}
	}
}
