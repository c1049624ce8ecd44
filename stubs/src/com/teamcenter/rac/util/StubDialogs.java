/* Stand-in for the host client's dialog display: the one place where MessageBox, ConfirmDialog and ConfirmationDialog show themselves, or answer by themselves in headless and scripted runs. */
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class StubDialogs {
	/** The text of the last message or question, shown or not. */
	public static volatile String lastMessage;
	/** The texts of all messages and questions so far, oldest first. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/** Answer for the next question, which then is not shown: true yes, false no. Used once, then back to null; null means headless runs answer yes and others ask. */
	public static volatile Boolean nextAnswer;

	/** True when no dialog may be shown: system property stub.headless is "true", or AWT is headless. */
	public static boolean isHeadless() {
		return Boolean.getBoolean("stub.headless") || GraphicsEnvironment.isHeadless();
	}

	/** Shows a message dialog of the given JOptionPane message type; waits for it to close when modal. */
	static void showMessage(String source, final Component parent, final String title, final String message, final int messageType, final boolean modal) {
		record(message);
		if (isHeadless()) {
			System.out.println("[" + source + "] " + title + ": " + message);
			return;
		}
		Runnable show = new Runnable() {
			public void run() {
				JDialog dialog = new JOptionPane(message, messageType).createDialog(parent, title);
				dialog.setModal(modal);
				dialog.setVisible(true);
				if (modal)
					dialog.dispose();
			}
		};
		if (modal)
			runOnEventThread(show);
		else
			EventQueue.invokeLater(show);
	}

	/** Asks a question with the given JOptionPane option type and returns the JOptionPane answer (YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION). */
	static int ask(String source, final Component parent, final String title, final String message, final int optionType) {
		record(message);
		Boolean preset = nextAnswer;
		nextAnswer = null;
		if (preset != null || isHeadless()) {
			boolean yes = preset == null || preset.booleanValue();
			System.out.println("[" + source + "] " + title + ": " + message + " -> " + (yes ? "Yes" : "No"));
			return yes ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
		}
		final int[] answer = { JOptionPane.CLOSED_OPTION };
		runOnEventThread(new Runnable() {
			public void run() {
				answer[0] = JOptionPane.showConfirmDialog(parent, message, title, optionType, JOptionPane.QUESTION_MESSAGE);
			}
		});
		return answer[0];
	}

	private static void record(String message) {
		lastMessage = message;
		messages.add(message);
	}

	private static void runOnEventThread(Runnable runnable) {
		if (EventQueue.isDispatchThread()) {
			runnable.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(runnable);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}
}
