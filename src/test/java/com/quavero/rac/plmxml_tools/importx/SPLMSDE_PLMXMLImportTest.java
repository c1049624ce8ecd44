/*
 * Tests the PLMXML import command. export writes item i1 and its objects to a PLMXML file through
 * the session's PIE service, and edit changes the file's text. runImport then answers the import
 * dialog and waits on the session's operation queue before the test checks the session or the
 * saved data. Dialog handlers are registered with StubHost before the command runs, because the
 * dialog blocks. settings reaches the import registry's live Properties by reflection, and a test
 * that changes them sets them back in finally.
 */
package com.quavero.rac.plmxml_tools.importx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.StubDialogs;

public class SPLMSDE_PLMXMLImportTest {
	/**
	 * Command id for Launcher.runCommand.
	 */
	static final String COMMAND = "com.quavero.rac.plmxml_tools.commands.PLMXMLImport";

	@Test
	public void anExportedFileComesBackWithItsChanges() throws Exception {
		TCSession session = StubHost.start();
		File file = export(session, "bracket.xml");
		// Changes one existing property and adds a new item with a revision before the closing
		// tag.
		edit(file, "<Property name=\"object_desc\">Steel bracket</Property>", "<Property name=\"object_desc\">Painted bracket</Property>");
		edit(file, "</PLMXML>", "<Object id=\"new1\" type=\"Item\"><Property name=\"item_id\">000190</Property>"
				+ "<Property name=\"object_name\">Washer</Property><Relation name=\"revision_list\" refs=\"new2\"/></Object>"
				+ "<Object id=\"new2\" type=\"ItemRevision\"><Property name=\"item_revision_id\">A</Property></Object></PLMXML>");

		boolean[] okEnabled = runImport(session, "PLMXML", file.getPath(), "OK");

		assertTrue(okEnabled[0]);
		String data = StubHost.savedData();
		assertTrue(data, data.contains("<prop name=\"object_desc\">Painted bracket</prop>"));
		// The new item gains owning_user u1 on import, which the file did not contain.
		assertTrue(data, data.contains("<object type=\"Item\" uid=\"new1\">\n<prop name=\"owning_user\" ref=\"u1\"/>\n"
				+ "<prop name=\"item_id\">000190</prop>\n<prop name=\"object_name\">Washer</prop>\n<prop name=\"revision_list\" refs=\"new2\"/>"));
		assertTrue(data, data.contains("<object type=\"ItemRevision\" uid=\"new2\">"));
	}

	@Test
	public void theChosenFileIsTheFirstStepsInput() throws Exception {
		TCSession session = StubHost.start();

		// a stylesheet first: its result, written over the chosen file, is imported
		File file = export(session, "bracket.xml");
		edit(file, "Steel bracket", "Painted bracket");
		edit(file, "000100-Notes", "Renamed notes");
		// The ItemsOnly import runs a stylesheet first and imports its result, which is written
		// over the chosen file.
		runImport(session, "ItemsOnly", file.getPath(), "OK");
		assertEquals("Painted bracket", session.getComponent("i1").getProperty("object_desc"));
		// The dataset's new name is not imported; the file no longer contains it after the
		// stylesheet's result replaced it.
		assertEquals("000100-Notes", session.getComponent("d1").getProperty("object_name"));
		assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Renamed notes"));

		// without the dialog, the file is the default path: <TargetDir>/*<first ending>
		File dir = Files.createTempDirectory("inbox").toFile();
		File star = new File(dir, "*.xml");
		Files.move(export(session, "bracket.xml").toPath(), star.toPath());
		edit(star, "Painted bracket", "Blue bracket");
		Properties settings = settings();
		try {
			// UseGUI false runs the import with no dialog on the default path; both settings get
			// their previous values back afterwards.
			settings.setProperty("PLMXMLImport.UseGUI", "false");
			settings.setProperty("PLMXMLImport.TargetDir", dir.getPath());
			Launcher.runCommand(COMMAND);
			waitForOperations(session);
		} finally {
			settings.setProperty("PLMXMLImport.UseGUI", "true");
			settings.setProperty("PLMXMLImport.TargetDir", "${java.io.tmpdir}");
		}
		assertEquals("Blue bracket", session.getComponent("i1").getProperty("object_desc"));
	}

	@Test
	public void wrongTypesMissingFilesAndCancelImportNothing() throws Exception {
		TCSession session = StubHost.start();
		File file = export(session, "bracket.xml");
		edit(file, "Steel bracket", "Painted bracket");

		// d1 is a dataset, a type this import refuses before any dialog opens.
		Launcher.runCommand(COMMAND, "d1");
		assertEquals("The selected object is not of a type the import takes.", StubDialogs.lastMessage);

		// A path that does not exist leaves OK disabled once the field loses focus, so the dialog
		// is cancelled.
		boolean[] okEnabled = runImport(session, "PLMXML", file.getPath() + ".missing", "Cancel");
		assertFalse(okEnabled[0]);

		// A valid file with Cancel imports nothing; the description keeps its exported value.
		runImport(session, "PLMXML", file.getPath(), "Cancel", "i1");
		assertEquals("Steel bracket", session.getComponent("i1").getProperty("object_desc"));
	}

	/** Item 000100 with its revision and their objects, as a PLMXML file in a new folder. */
	static File export(TCSession session, String name) throws Exception {
		File dir = Files.createTempDirectory("plmxml").toFile();
		// The File the export returns is deleted; the named PLMXML file in the folder is what the
		// tests use.
		session.getTCPIEService().exportObjectsToPLMXML("ConfiguredDataExportDefault", dir.getPath(), name, null,
				new TCComponent[] { session.getComponent("i1") }).delete();
		return new File(dir, name);
	}

	static void edit(File file, String from, String to) throws Exception {
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Fails at once if the text to replace is absent, so an edit that matched nothing cannot
		// pass unnoticed.
		assertTrue(text, text.contains(from));
		Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Runs the command on the objects; in its dialog picks the import, types the file (leaving the field, as
	 * the user does) and presses the button; then waits for the import. Answers whether OK was enabled.
	 */
	static boolean[] runImport(TCSession session, String report, String path, String button, String... uids) throws Exception {
		boolean[] okEnabled = new boolean[1];
		// Runs when the dialog shows: chooses the import, types the path, and then the button is
		// pressed.
		StubHost.clickWhenShown(button, w -> {
			((JComboBox<?>) StubHost.find(w, c -> c instanceof JComboBox)).setSelectedItem(report);
			JTextField field = (JTextField) StubHost.find(w, c -> c instanceof JTextField);
			field.setText(path);
			// setText fires no focus events, so each FocusListener is called with a FOCUS_LOST
			// event; this is where the dialog checks the path and enables OK.
			for (FocusListener l : field.getFocusListeners())
				l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			// OK's state is recorded after the check and before the button is pressed.
			okEnabled[0] = button(w, "OK").isEnabled();
		});
		Launcher.runCommand(COMMAND, uids);
		waitForOperations(session);
		return okEnabled;
	}

	static JButton button(Window w, String text) {
		return (JButton) StubHost.find(w, c -> c instanceof JButton && text.equals(((JButton) c).getText()));
	}

	static void waitForOperations(TCSession session) throws Exception {
		// The latch operation runs after the import's operation if the queue runs in order; the
		// wait fails after 60 seconds.
		CountDownLatch done = new CountDownLatch(1);
		session.queueOperation(new AbstractAIFOperation() {
			public void executeOperation() {
				done.countDown();
			}
		});
		assertTrue(done.await(60, TimeUnit.SECONDS));
	}

	/** The import's settings, to change for a test. */
	static Properties settings() throws Exception {
		// The registry's private entries field is the live Properties the command reads.
		Field entries = Registry.class.getDeclaredField("entries");
		entries.setAccessible(true);
		return (Properties) entries.get(Registry.getRegistry("com.quavero.rac.plmxml_tools.importx.importx"));
	}
}
