/* Stand-in for the host client's AbstractAIFCommand: a command does its work in executeCommand and may leave a runnable (mostly its
 * dialog) to be shown after it. */
package com.teamcenter.rac.aif;

import java.awt.Dialog;

import com.teamcenter.rac.util.MessageBox;

public class AbstractAIFCommand implements Runnable {
	private Runnable runnable;

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	/** The command's work; by default none. */
	protected void executeCommand() throws Exception {
	}

	/** Runs the command, then its runnable (a dialog made modal), waiting for it. */
	public void executeModal() {
		execute(true);
	}

	/** Runs the command, then starts its runnable without waiting (a dialog made modeless, anything else on its own thread). */
	public void executeModeless() {
		execute(false);
	}

	public void run() {
		executeModal();
	}

	private void execute(boolean modal) {
		try {
			executeCommand();
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
			return;
		}
		Runnable r = runnable;
		if (r == null)
			return;
		if (r instanceof Dialog) {
			((Dialog) r).setModal(modal);
			r.run();
		} else if (modal) {
			r.run();
		} else {
			new Thread(r, getClass().getSimpleName()).start();
		}
	}
}
