/*
 * Checks that the resequence commands renumber the find numbers (the bl_sequence_no property) of
 * the BOM lines in the sample structure, and that bad selections and a cancelled dialog leave them
 * as they were. Each test starts a fresh session with StubHost.start and runs a command by its id
 * through Launcher.runCommand, or builds the command class itself. It then reads all seven numbers
 * back through findNos as one string. The AskLevel tests answer the level dialog through StubHost
 * handlers, which must be registered before the command runs.
 */
package com.quavero.rac.commands.resequence;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentDatasetType;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.StubDialogs;

/**
 * The sample structure: bl1 / bl3 (30), bl2 (20), rsbl1 (25) / rsbl2 (15), rsbl3 (5) / rsbl4 (8), rsbl5 (3);
 * item ids bl2 000101, bl3 000102, rsbl1 000103, rsbl2 000104, rsbl3 000105, rsbl4 000102, rsbl5 000104.
 */
public class TCPB_ResequenceCommandTest {
	/**
	 * Command id prefix; the tests append OneLevel, AllLevels or AskLevel to it.
	 */
	private static final String ID = "com.quavero.rac.commands.TCPB_Resequence";
	/**
	 * Fixed line order for findNos, so that a whole structure compares as one string.
	 */
	private static final String[] LINES = { "bl3", "bl2", "rsbl1", "rsbl2", "rsbl3", "rsbl4", "rsbl5" };
	/**
	 * The sample's numbers; every failed or cancelled run must leave exactly these.
	 */
	private static final String UNCHANGED = "bl3=30 bl2=20 rsbl1=25 rsbl2=15 rsbl3=5 rsbl4=8 rsbl5=3";

	@Test
	public void oneLevelRenumbersTheChildrenOnly() throws Exception {
		TCSession session = StubHost.start();

		Launcher.runCommand(ID + "OneLevel", "bl1");

		// Only bl1's children change, numbered 10, 20, 30 in the order of their old numbers: bl2
		// 20 -> 10, rsbl1 25 -> 20, bl3 30 -> 30.
		assertEquals("bl3=30 bl2=10 rsbl1=20 rsbl2=15 rsbl3=5 rsbl4=8 rsbl5=3", findNos(session));
	}

	@Test
	public void allLevelsRenumbersTheWholeStructure() throws Exception {
		TCSession session = StubHost.start();

		Launcher.runCommand(ID + "AllLevels", "bl1");

		// Each level is renumbered the same way on its own: rsbl3 5 -> 10 and rsbl2 15 -> 20;
		// rsbl5 3 -> 10 and rsbl4 8 -> 20.
		assertEquals("bl3=30 bl2=10 rsbl1=20 rsbl2=20 rsbl3=10 rsbl4=20 rsbl5=10", findNos(session));
		// the server's report, which the command opens
		TCComponentDataset report = ((TCComponentDatasetType) session.getTypeComponent("Dataset")).find("PSE_RPBOM_jdoe");
		// One line per changed line as item id/name: old -> new, the first level first; unchanged
		// numbers such as bl3's 30 -> 30 are listed too.
		assertEquals(List.of("000101/A-Plate: 20 -> 10", "000103/A-Hinge: 25 -> 20", "000102/A-Screw: 30 -> 30",
				"000105/A-Hinge Leaf: 5 -> 10", "000104/A-Pin: 15 -> 20", "000104/A-Pin: 3 -> 10", "000102/A-Screw: 8 -> 20"),
				Files.readAllLines(report.getTcFiles()[0].getFmsFile().toPath()));
	}

	@Test
	public void withNoSelectionTheOpenedStructureIsRenumberedFromItsTop() throws Exception {
		TCSession session = StubHost.start();
		// the structure is open in the structure editor; with nothing selected the action builds the command on the session
		AIFDesktop desktop = AIFDesktop.getActiveDesktop();
		// The top line is the desktop's selection, which the command is built against.
		desktop.setSelection(List.of(session.getComponent("bl1")));

		new TCPB_ResequenceOneLevelCommand(desktop, session).executeModal();

		assertEquals("bl3=30 bl2=10 rsbl1=20 rsbl2=15 rsbl3=5 rsbl4=8 rsbl5=3", findNos(session));
	}

	@Test
	public void askLevelRenumbersToTheChosenLevelInItemIdOrder() throws Exception {
		TCSession session = StubHost.start();

		// Registered before the command runs, because the dialog blocks until a button is pressed;
		// the two combos are told apart by their first item.
		StubHost.clickWhenShown("OK", w -> {
			combo(w, "All").setSelectedItem("2");
			combo(w, "Yes").setSelectedItem("Yes");
		});
		Launcher.runCommand(ID + "AskLevel", "bl1");

		// Level 2 in item id order: bl2 000101 -> 10, bl3 000102 -> 20, rsbl1 000103 -> 30; below
		// rsbl1, rsbl2 000104 -> 10 and rsbl3 000105 -> 20; level 3 keeps 8 and 3.
		assertEquals("bl3=20 bl2=10 rsbl1=30 rsbl2=10 rsbl3=20 rsbl4=8 rsbl5=3", findNos(session));
	}

	@Test
	public void errorsLeaveTheFindNumbers() throws Exception {
		TCSession session = StubHost.start();

		// i1 is an item, not a BOM line, so the whole selection is refused even though bl2 is
		// valid.
		Launcher.runCommand(ID + "OneLevel", "bl2", "i1");
		assertEquals("Only BOM lines can be resequenced.", StubDialogs.lastMessage);

		Launcher.runCommand(ID + "AllLevels");
		assertEquals("Select the BOM lines to resequence in an opened structure first.", StubDialogs.lastMessage);

		// Cancel and then Escape each close the dialog without renumbering.
		StubHost.clickWhenShown("Cancel");
		Launcher.runCommand(ID + "AskLevel", "bl1");
		escapeWhenShown();
		Launcher.runCommand(ID + "AskLevel", "bl1");

		assertEquals(UNCHANGED, findNos(session));
	}

	/** Presses Escape in the level dialog once it shows. */
	private static void escapeWhenShown() {
		// The Escape key press is sent to the OK button, the component that holds focus in the
		// dialog.
		StubHost.whenShown("OK", (w, ok) -> ok.dispatchEvent(new KeyEvent(ok, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
	}

	/** The level dialog's combo box whose first item is the given one. */
	private static JComboBox<?> combo(Window w, String first) {
		// Walks the window's components and returns the first combo box whose item 0 equals first.
		return (JComboBox<?>) StubHost.find(w, c -> c instanceof JComboBox && first.equals(((JComboBox<?>) c).getItemAt(0)));
	}

	private static String findNos(TCSession session) throws Exception {
		StringBuilder s = new StringBuilder();
		// Reads each line's bl_sequence_no as "uid=number", joined by single spaces.
		for (String uid : LINES) {
			s.append(s.length() > 0 ? " " : "").append(uid).append('=')
					.append(session.getComponent(uid).getProperty("bl_sequence_no"));
		}
		return s.toString();
	}
}
