/* Stand-in for the host client's start-up: loads the data file into a session, shows the desktop (which takes the plug-in's commands
 * and menus from plugin.xml) and runs the SWT display loop on the main thread; commands run on the display thread.
 *   java com.teamcenter.rac.aif.Launcher <data file> [<command id> <object uid>...]
 * runs the command on those objects at start; with -Dstub.exit=true it then closes the session (writing the data file) and exits, with
 * -Dstub.headless=true the desktop is not shown. Tests: Launcher.start(file), then Launcher.runCommand(id, uids...). */
package com.teamcenter.rac.aif;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCSession;

public final class Launcher {
	public static final String EXPLORER_PERSPECTIVE = "com.teamcenter.rac.ui.perspectives.navigatorPerspective";

	private static TCSession session;
	private static AIFDesktop desktop;
	/** The display whose loop runs the commands; null when no loop runs. */
	private static volatile Display display;

	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: Launcher <data file> [<command id> <object uid>...]");
			System.exit(2);
		}
		Display d = Display.getDefault();
		Shell shell = new Shell(d);
		PlatformUI.setWorkbenchShell(shell);
		PlatformUI.setPerspectiveId(EXPLORER_PERSPECTIVE);
		start(new File(args[0]));
		display = d;
		d.asyncExec(() -> {
			int code = 0;
			if (args.length > 1) {
				try {
					runCommand(args[1], Arrays.copyOfRange(args, 2, args.length));
				} catch (Exception e) {
					e.printStackTrace();
					code = 1;
				}
			}
			if (Boolean.getBoolean("stub.exit")) {
				final int exitCode = code;
				// after the operations the command queued, and what they left for the display
				session.queueOperation(new AbstractAIFOperation() {
					public void executeOperation() {
						d.asyncExec(() -> exit(exitCode));
					}
				});
			}
		});
		while (!shell.isDisposed()) {
			if (!d.readAndDispatch())
				d.sleep();
		}
	}

	/** Opens the data file and makes the desktop, with the plug-in's commands (shown unless stub.headless). */
	public static TCSession start(File dataFile) throws Exception {
		portalRoot();
		session = TCSession.open(dataFile);
		onSwingThread(() -> {
			if (desktop != null)
				desktop.dispose();
			desktop = new AIFDesktop(session);
			if (!Boolean.getBoolean("stub.headless"))
				desktop.setVisible(true);
			return null;
		});
		return session;
	}

	/**
	 * The host's install folder, system properties TC_PORTAL_ROOT and IMAN_PORTAL_ROOT, unless given with -D: here the class path
	 * folder that holds plugin.xml, so the files that the plug-in's settings name under ${TC_PORTAL_ROOT}/com/quavero/... are found.
	 */
	private static void portalRoot() throws Exception {
		java.net.URL plugin = Launcher.class.getClassLoader().getResource("plugin.xml");
		if (plugin != null && plugin.getProtocol().equals("file")) {
			String root = new File(plugin.toURI()).getParent();
			for (String name : new String[] { "TC_PORTAL_ROOT", "IMAN_PORTAL_ROOT" })
				if (System.getProperty(name) == null)
					System.setProperty(name, root);
		}
	}

	public static TCSession getSession() {
		return session;
	}

	/**
	 * Selects the objects on the desktop and runs the command's handler, as a menu pick does, but
	 * waiting for it: on the display thread when a display loop runs, else on the calling thread.
	 */
	public static void runCommand(String commandId, String... uids) throws Exception {
		List<TCComponent> selection = new ArrayList<TCComponent>();
		for (String uid : uids) {
			TCComponent c = session.getComponent(uid);
			if (c == null)
				throw new IllegalArgumentException("no object " + uid);
			selection.add(c);
		}
		AIFDesktop d = desktop;
		// on the Swing thread, as a click is, so the desktop's refresh after an earlier command's changes keeps it
		onSwingThread(() -> {
			d.setSelection(selection);
			return null;
		});
		onDisplayThread(() -> d.executeCommand(commandId));
	}

	/** Closes the session, which writes the data file, and exits. */
	public static void exit(int code) {
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
			code = code == 0 ? 1 : code;
		}
		System.exit(code);
	}

	/** Runs the work later on the display thread (on a thread of its own when no display loop runs), as a menu pick does. */
	static void post(Runnable run) {
		Display d = display;
		if (d != null && !d.isDisposed())
			d.asyncExec(run);
		else
			new Thread(run, "command").start();
	}

	private static void onDisplayThread(Callable<?> work) throws Exception {
		Display d = display;
		if (d == null || d.isDisposed() || Display.getCurrent() == d)
			work.call();
		else
			callAndWait(work, d::syncExec);
	}

	private static void onSwingThread(Callable<?> work) throws Exception {
		if (EventQueue.isDispatchThread())
			work.call();
		else
			callAndWait(work, EventQueue::invokeAndWait);
	}

	/** Runs a Runnable on another thread and waits for it. */
	private interface RunAndWait {
		void run(Runnable run) throws Exception;
	}

	/** Has the work done through the runner, and throws what the work failed with. */
	private static void callAndWait(Callable<?> work, RunAndWait runner) throws Exception {
		Exception[] failure = new Exception[1];
		runner.run(() -> {
			try {
				work.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}
}
