/*
 * Drives the rename command on a fresh copy of the sample data for each test and answers its
 * dialog from a polling thread that fills the text fields and presses a button. Results are read
 * from the last message StubDialogs recorded, from the session's components or from the saved data
 * file. The item form's fields are used by position: 0 is the item id, 1 the name and 2 the
 * description. In the revision form, position 1 is the revision id.
 */
package com.quavero.rac.actions.ReName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.StubDialogs;

public class TCPB_ActionRenameItemTest {
	private static final String COMMAND = "com.quavero.rac.commands.TCPB_AktionReName";

	/**
	 * Messages are compared with this registry's strings rather than with literal text, and
	 * setting writes into this same instance.
	 */
	private final Registry registry = Registry.getRegistry(TCPB_ActionRenameItem.class);
	private TCSession session;

	@Before
	public void setUp() throws Exception {
		session = StubHost.start();
	}

	@After
	public void tearDown() throws Exception {
		// StubHost.start copies only the data folder, so a value put in by setting has to be
		// undone here.
		setting("ReNameItem.ChangeRevisionId", "FALSE");
	}

	@Test
	public void renameItemThroughGeneric() throws Exception {
		// an id another item has: the server's code is shown, the item stays as it was
		Thread click = StubHost.clickWhenShown("o", w -> fields(w).get(0).setText("000101"));
		// The click thread polls for the dialog, so it is started before the command runs; join
		// waits until "o" is pressed or the thread's 20-second limit has passed.
		Launcher.runCommand(COMMAND, "i1");
		click.join();
		assertEquals(tools().getString("Error_919319"), StubDialogs.lastMessage);
		assertEquals("000100", session.getComponent("i1").getProperty("item_id"));

		click = StubHost.clickWhenShown("o", w -> {
			List<JTextField> f = fields(w);
			// The saved id has no spaces, so the entered id is trimmed before it is stored.
			f.get(0).setText("  BR-0001 ");
			f.get(1).setText("Corner bracket");
			f.get(2).setText("Galvanised steel bracket");
		});
		Launcher.runCommand(COMMAND, "i1");
		click.join();
		String data = StubHost.savedData();
		// (?s) lets .* span lines; the three props must follow the object's opening tag directly
		// and in this order.
		assertTrue(data, data.matches("(?s).*uid=\"i1\">\\s*<prop name=\"item_id\">BR-0001</prop>\\s*"
				+ "<prop name=\"object_name\">Corner bracket</prop>\\s*<prop name=\"object_desc\">Galvanised steel bracket</prop>.*"));
	}

	@Test
	public void selectionErrors() throws Exception {
		Launcher.runCommand(COMMAND);
		assertEquals(registry.getString("selectError2"), StubDialogs.lastMessage);
		Launcher.runCommand(COMMAND, "i1", "i2");
		assertEquals(registry.getString("selectError2"), StubDialogs.lastMessage);
		Launcher.runCommand(COMMAND, "d1");
		// A dataset is refused with a message that names the expected type Item and the selected
		// type Text.
		assertEquals(registry.getString("selectError3.1") + " Item " + registry.getString("selectError3.2") + "=Text",
				StubDialogs.lastMessage);
		// 000110 has a released revision
		Launcher.runCommand(COMMAND, "rn1");
		assertEquals(registry.getString("selectError4"), StubDialogs.lastMessage);
	}

	@Test
	public void revisionFormRefusesAnExistingRevisionIdThenRenamesTheRevision() throws Exception {
		setting("ReNameItem.ChangeRevisionId", "TRUE");
		// revision A of 000111, which also has B: only the revision id may change
		Thread click = StubHost.clickWhenShown("o_rev", w -> fields(w).get(1).setText("b"));
		// With the setting on, the dialog is recognised by its "o_rev" button, and field 1 takes
		// the revision id.
		Launcher.runCommand(COMMAND, "rn2r1");
		click.join();
		// Lowercase "b" is refused because B exists, so the existing-id check ignores case.
		assertEquals(registry.getString("error") + ": " + registry.getString("revisionIdAlreadyExistsError") + " b",
				StubDialogs.lastMessage);
		assertEquals("A", session.getComponent("rn2r1").getProperty("item_revision_id"));

		// A second try in the same session: C is free, so the revision takes it while the item
		// keeps its id.
		StubHost.clickWhenShown("o_rev", w -> fields(w).get(1).setText("C")).join();
		assertEquals("C", session.getComponent("rn2r1").getProperty("item_revision_id"));
		assertEquals("000111", session.getComponent("rn2").getProperty("item_id"));
	}

	/** The dialog's text fields, in the order they were added. */
	private static List<JTextField> fields(Container c) {
		List<JTextField> res = new ArrayList<JTextField>();
		// Searches depth first; a JTextField that is found is taken as it is, and its own children
		// are not searched.
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JTextField) {
				res.add((JTextField) child);
			} else if (child instanceof Container) {
				res.addAll(fields((Container) child));
			}
		}
		return res;
	}

	private static Registry tools() {
		return Registry.getRegistry("com.quavero.rac.tools.tools");
	}

	/** Sets a value of the rename registry, as an edited ReName.properties would. */
	private void setting(String key, String value) throws Exception {
		// Registry keeps its values in a private Properties field, which is reached here by
		// reflection.
		Field entries = Registry.class.getDeclaredField("entries");
		entries.setAccessible(true);
		((Properties) entries.get(registry)).setProperty(key, value);
	}
}
