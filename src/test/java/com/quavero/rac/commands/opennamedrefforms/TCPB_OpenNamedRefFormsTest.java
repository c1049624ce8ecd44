/*
 * Opens a dataset's named-reference form through the command or through the desktop's popup menu.
 * shown() then reports which OpenFormDialog is showing and whether it can be edited, and closes
 * it. start() clears the recorded messages and disposes leftover form dialogs, so each check sees
 * only what its own step opened.
 */
package com.quavero.rac.commands.opennamedrefforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.StubDialogs;

/**
 * A dataset's named-reference form, opened by the command on the selection or by the desktop's dataset popup menu.
 * Sample: d1 holds its form f3 ("000100-Notes"), nrd1 has none, nrd2 (form "000131-Notes") may not be modified.
 */
public class TCPB_OpenNamedRefFormsTest {
	private static final String ID = "com.quavero.rac.commands.TCPB_OpenNamedRefForms";

	private TCSession session;

	@Before
	public void start() throws Exception {
		session = StubHost.start();
		// Cleared so the first test can compare the whole message list.
		StubDialogs.messages.clear();
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof OpenFormDialog) {
					w.dispose();
				}
			}
		});
	}

	@Test
	public void commandOpensTheFormMakesAMissingOneAndShowsItReadOnlyWhenNotModifiable() throws Exception {
		Launcher.runCommand(ID, "d1");
		assertEquals("000100-Notes editable", shown());

		TCComponentDataset nrd1 = (TCComponentDataset) session.getComponent("nrd1");
		// nrd1 has no form, so the command makes one of type TCPB_TextAttr and shows it under that
		// type name.
		Launcher.runCommand(ID, "nrd1");
		assertEquals("TCPB_TextAttr editable", shown());
		TCComponent[] made = nrd1.getNamedRefComponents("TCPB_TextAttr");
		assertEquals(1, made.length);
		assertEquals("TCPB_TextAttr", made[0].getType());
		// A second run reuses the form made before: nrd1 still has one named reference, and it is
		// the same object.
		Launcher.runCommand(ID, "nrd1");
		assertEquals("TCPB_TextAttr editable", shown());
		assertEquals(1, nrd1.getNamedReferences().length);
		assertSame(made[0], nrd1.getNamedReferences()[0]);

		Launcher.runCommand(ID, "nrd2");
		assertEquals("000131-Notes read-only", shown());

		// not a dataset: the command says so
		Launcher.runCommand(ID, "f3");
		assertEquals("none", shown());
		// Exactly one message, since start cleared the list.
		assertEquals("[The named-reference form cannot be opened (select one dataset).]", StubDialogs.messages.toString());

		// The refs attribute holds just the made form's uid.
		assertTrue(StubHost.savedData().contains("<prop name=\"ref_list\" refs=\"" + made[0].getUid() + "\"/>"));
	}

	@Test
	public void popupMenuOpensTheFormOfTheClickedDataset() throws Exception {
		AIFDesktop desktop = AIFDesktop.getActiveDesktop();
		// These steps run on the Swing thread, and shown() looks only after them and the events
		// they queued.
		SwingUtilities.invokeAndWait(() -> {
			desktop.setVisible(true);
			JTable table = (JTable) StubHost.find(desktop, c -> c instanceof JTable);
			int row = 0;
			// Column 0 holds the uids, and the row with d1 is searched for.
			while (!"d1".equals(table.getValueAt(row, 0))) {
				row++;
			}
			Rectangle r = table.getCellRect(row, 0, true);
			// A right-button press flagged as a popup trigger inside the cell opens the table's
			// popup. The first element of the selected path is that menu, and its first item opens
			// the form.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true,
					MouseEvent.BUTTON3));
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			((JMenuItem) menu.getComponent(0)).doClick();
		});

		assertEquals("000100-Notes editable", shown());
	}

	/**
	 * The title of the form dialog shown by the events queued so far, and "editable" when it has OK, else "read-only"; "none"
	 * when none shows. The dialog is closed.
	 */
	private static String shown() throws Exception {
		String[] res = { "none" };
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				// Every showing form dialog is disposed; if more than one is showing, the last one
				// found gives the result.
				if (w instanceof OpenFormDialog && w.isShowing()) {
					AbstractButton ok = (AbstractButton) StubHost.find(w,
							c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText()));
					// Read-only dialogs keep an OK button but hide it.
					res[0] = ((OpenFormDialog) w).getTitle() + (ok.isVisible() ? " editable" : " read-only");
					w.dispose();
				}
			}
		});
		return res[0];
	}
}
