/*
 * Drives the PLMXML report command end to end. runReport posts a job to the SWT Display that waits
 * for the "PLMXML Report" dialog, fills it in and presses OK. It then runs the command on this
 * thread, whose dialog loop runs that job, and waits on the session's operation queue for the
 * report to finish. settings reaches the export registry's live Properties by reflection so that a
 * test can change a setting, which it sets back in finally. The tests check import into a dataset
 * and its revision, selections refused before the dialog, a viewed report outliving its operation,
 * and selected objects that are not TCComponents.
 */
package com.quavero.rac.plmxml_tools.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.StubDialogs;

public class SPLMSDE_PLMXMLExportTest {
	/**
	 * Command id; runReport and the selection tests run it through Launcher or the desktop.
	 */
	static final String COMMAND = "com.quavero.rac.plmxml_tools.commands.PLMXMLReport";

	@Test
	public void textReportIsImportedAsDatasetAndRevisedTheSecondTime() throws Exception {
		TCSession session = StubHost.start();
		File dir = Files.createTempDirectory("report").toFile();
		File target = new File(dir, "summary.txt");

		// Text report on i1r1, not viewed, imported and saved at the given path.
		runReport(session, "Text", target.getPath(), false, true, true, "i1r1");

		String text = new String(Files.readAllBytes(target.toPath()), "UTF-8");
		assertTrue(text, text.startsWith("Summary of item 000100 revision A\n"));
		assertTrue(text, text.contains("Item Master (1): 000100\n"));
		// Only the report is left in the folder; the PLMXML step's file and the log are removed.
		assertEquals("the PLMXML step's file and the log are gone", 1, dir.list().length);
		TCComponentDataset first = summary(session);
		assertEquals(text, new String(Files.readAllBytes(first.getTcFiles()[0].getFmsFile().toPath()), "UTF-8"));

		// again, without Save: the dataset is revised, the file deleted
		runReport(session, "Text", target.getPath(), false, true, false, "i1r1");

		assertFalse(target.exists());
		TCComponentDataset second = summary(session);
		assertNotSame(first, second);
		assertEquals(2, second.getAllVersions().length);
		// The first dataset object still has its one file, so the second version was made as a new
		// object.
		assertEquals(1, first.getTcFiles().length);
		String data = StubHost.savedData();
		// The dataset is named item id, revision id and report name, joined by "_".
		assertTrue(data, data.contains("<prop name=\"object_name\">000100_A_summary</prop>"));
	}

	@Test
	public void wrongSelectionsAreTurnedAwayBeforeTheDialog() throws Exception {
		StubHost.start();

		// Each of these is refused with a message before any dialog opens, so no dialog answers
		// are queued.
		Launcher.runCommand(COMMAND);
		assertEquals("Please select an item or an item revision.", StubDialogs.lastMessage);

		Launcher.runCommand(COMMAND, "i1r1", "i2r1");
		assertEquals("Please select one object only.", StubDialogs.lastMessage);

		Launcher.runCommand(COMMAND, "d1");
		assertEquals("No report can be made for an object of this type.", StubDialogs.lastMessage);
	}

	@Test
	public void aViewedReportOutlivesTheOperation() throws Exception {
		TCSession session = StubHost.start();

		// viewed only: the viewer opens the file after the operation has ended
		File viewed = new File(runReport(session, "HTML", "", true, false, false, "i1r1"));
		assertTrue(viewed.getPath(), viewed.exists());
	}

	@Test
	public void objectsThatAreNoComponentsAreLeftOut() throws Exception {
		TCSession session = StubHost.start();
		// A selected object that is not a TCComponent; the report should pass over it and still
		// run for i1r1.
		InterfaceAIFComponent folder = new InterfaceAIFComponent() {
			public AbstractAIFSession getSession() {
				return session;
			}

			public String getType() {
				return "Folder";
			}

			public String getUid() {
				return "f9";
			}

			public String getProperty(String name) {
				return "";
			}
		};
		AIFDesktop desktop = AIFDesktop.getActiveDesktop();
		File target = new File(Files.createTempDirectory("report").toFile(), "both.txt");
		Properties settings = settings();
		try {
			// Without AllowMultipleTargets, two selected objects are refused, as in the selection
			// test; the registry is shared, so the value is set back in finally.
			settings.setProperty("PLMXMLReport.AllowMultipleTargets", "true");
			runReport(session, "Text", target.getPath(), false, false, true, () -> {
				// The selection is set on the Swing event thread; the command is run on this
				// thread so that the dialog's loop can run the posted job.
				SwingUtilities.invokeAndWait(() -> desktop.setSelection(Arrays.asList(folder, session.getComponent("i1r1"))));
				return desktop.executeCommand(COMMAND);
			});
		} finally {
			settings.setProperty("PLMXMLReport.AllowMultipleTargets", "false");
		}
		assertTrue(target.exists());
	}

	/** The revision's only summary dataset. */
	static TCComponentDataset summary(TCSession session) throws Exception {
		// Fails if more than one dataset has the name; returns null if none does.
		TCComponentDataset found = null;
		for (TCComponent c : session.getComponent("i1r1").getRelatedComponents("IMAN_specification")) {
			if (c.getProperty("object_name").equals("000100_A_summary")) {
				assertEquals(null, found);
				found = (TCComponentDataset) c;
			}
		}
		return found;
	}

	/**
	 * Runs the command on the objects and works its dialog as a user does: picks the report, sets the
	 * boxes and the target, presses OK; then waits for the report's operation. The dialog runs its own
	 * event loop on this thread, which runs the work posted here. Answers the target the dialog had.
	 */
	static String runReport(TCSession session, String report, String target, boolean view, boolean imp, boolean save,
			String... uids) throws Exception {
		return runReport(session, report, target, view, imp, save, () -> {
			Launcher.runCommand(COMMAND, uids);
			return null;
		});
	}

	/** The same, with the command run by the given work. */
	static String runReport(TCSession session, String report, String target, boolean view, boolean imp, boolean save,
			Callable<?> command) throws Exception {
		// One-element array that carries the target path out of the posted job.
		String[] used = new String[1];
		Display display = Display.getDefault();
		// Posted before the command runs; if the dialog is not visible yet the job re-posts itself
		// every 50 ms.
		display.asyncExec(new Runnable() {
			public void run() {
				Shell dialog = null;
				for (Shell s : display.getShells())
					if ("PLMXML Report".equals(s.getText()) && s.isVisible())
						dialog = s;
				if (dialog == null) {
					display.timerExec(50, this);
					return;
				}
				Combo combo = find(dialog, Combo.class, null);
				// select does not fire the combo's listeners, so the Selection event is sent by
				// hand; the same holds for the buttons in check.
				combo.select(combo.indexOf(report));
				combo.notifyListeners(SWT.Selection, null);
				check(dialog, "Import report", imp);
				check(dialog, "Save report", save);
				find(dialog, Text.class, null).setText(target);
				check(dialog, "View report", view);
				// Read after the target is typed and View is set, as the path the report will use.
				used[0] = find(dialog, Text.class, null).getText();
				find(dialog, Button.class, "OK").notifyListeners(SWT.Selection, null);
			}
		});
		command.call();
		// The latch operation is queued after the report's operation and counts down when it runs;
		// this relies on the session running queued operations in order.
		CountDownLatch done = new CountDownLatch(1);
		session.queueOperation(new AbstractAIFOperation() {
			public void executeOperation() {
				done.countDown();
			}
		});
		// Fails the test if the report's operation has not finished within 60 seconds.
		assertTrue(done.await(60, TimeUnit.SECONDS));
		return used[0];
	}

	/** The report's settings, to change for a test. */
	static Properties settings() throws Exception {
		// Reads Registry's private field "entries", the live Properties the command reads, so a
		// change here takes effect at once.
		Field entries = Registry.class.getDeclaredField("entries");
		entries.setAccessible(true);
		return (Properties) entries.get(Registry.getRegistry("com.quavero.rac.plmxml_tools.export.export"));
	}

	static void check(Shell dialog, String text, boolean on) {
		Button b = find(dialog, Button.class, text);
		b.setSelection(on);
		b.notifyListeners(SWT.Selection, null);
	}

	@SuppressWarnings("unchecked")
	static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && (text == null || text.equals(((Button) c).getText())))
				return (T) c;
			if (c instanceof Composite) {
				T found = find((Composite) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
