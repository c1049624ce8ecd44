/* Stand-in for the host client's AbstractAIFDialog: the Swing dialog of the client; run() shows it. */
package com.teamcenter.rac.aif;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class AbstractAIFDialog extends JDialog implements Runnable {
	public AbstractAIFDialog() {
		this(false);
	}

	public AbstractAIFDialog(boolean modal) {
		this((Frame) null, modal);
	}

	public AbstractAIFDialog(Frame parent, boolean modal) {
		super(parent, modal);
	}

	public AbstractAIFDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
	}

	/** Puts the dialog in the middle of the screen. */
	public void centerToScreen() {
		setLocationRelativeTo(null);
	}

	/**
	 * Makes the dialog widthFactor times as wide and heightFactor times as high, but at most
	 * maxScreenFraction of the screen's width and height, and puts it in the middle of the screen.
	 */
	public void centerToScreen(double widthFactor, double heightFactor, double maxScreenFraction) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		int width = (int) Math.min(size.width * widthFactor, screen.width * maxScreenFraction);
		int height = (int) Math.min(size.height * heightFactor, screen.height * maxScreenFraction);
		setSize(width, height);
		centerToScreen();
	}

	/** Shows the dialog through run(), on the calling thread; a modal one returns when it is closed. */
	public void showDialog() {
		run();
	}

	/** Closes the dialog for good. */
	public void disposeDialog() {
		dispose();
	}

	public void run() {
		setVisible(true);
	}

	/** Disposes the dialog when its button is pressed. */
	public static class IC_DisposeActionListener implements ActionListener {
		private final AbstractAIFDialog dialog;

		public IC_DisposeActionListener(AbstractAIFDialog dialog) {
			this.dialog = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			dialog.disposeDialog();
		}
	}
}
