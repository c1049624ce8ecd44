/*
 * Runs the cut command on a fresh sample copy for each test and checks folder contents, the
 * clipboard and StubDialogs messages. The outcome depends on how many folders hold the object, on
 * the TCPB_CutAction_Mode preference (empty, ErrMessage or NoTest) and on the current perspective.
 */
package com.quavero.rac.actions.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.commands.cut.CutCommand;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.StubDialogs;

public class TCPB_CutActionTest {
	private static final String COMMAND = "com.quavero.rac.commands.TCPB_CutAction";

	private TCSession session;

	@Before
	public void setUp() throws Exception {
		session = StubHost.start();
	}

	@After
	public void tearDown() {
		// rejections switches the perspective, and StubHost.start does not set it back.
		PlatformUI.setPerspectiveId(Launcher.EXPLORER_PERSPECTIVE);
	}

	@Test
	public void cutTakesAnObjectHeldTwiceOutOfOneFolderOnly() throws Exception {
		TCComponent plate = session.getComponent("i2");

		Launcher.runCommand(COMMAND, "i2");

		// i2 lies in Home and in dxfo1; only Home loses it, and the clipboard holds just that
		// object.
		assertFalse(contents("home").contains(plate));
		assertTrue(contents("dxfo1").contains(plate));
		assertEquals(Arrays.asList(plate), CutCommand.getClipboard());
	}

	@Test
	public void actionMadeFromTheRegistryCutsWithoutAnError() throws Exception {
		TCComponent plate = session.getComponent("i2");
		// The selection is set on the Swing thread, and on() waits one more event round, so it is
		// in place before the action runs.
		StubHost.on(() -> {
			AIFDesktop.getActiveDesktop().setSelection(Arrays.asList(plate));
			return null;
		});
		// Messages shown before the action are counted, so that only new ones are checked.
		int shown = StubDialogs.messages.size();

		new TCPB_CutAction(Registry.getRegistry(TCPB_CutAction.class), "cutAction").run();

		// Equal sizes mean the action showed no message; on failure, the new messages are printed.
		assertEquals(StubDialogs.messages.subList(shown, StubDialogs.messages.size()).toString(), shown, StubDialogs.messages.size());
		assertFalse(contents("home").contains(plate));
	}

	@Test
	public void objectHeldOnceFollowsTheMode() throws Exception {
		TCComponent spec = session.getComponent("dxi1");
		TCPreferenceService prefs = session.getPreferenceService();

		// no preference: the registry's DefaultMode, Question
		prefs.setStringValues("TCPB_CutAction_Mode", new String[0]);
		// An empty preference falls back to the mode Question, so a dialog asks: No keeps Spec in
		// dxfo1, and Yes removes it.
		runAndPress("No");
		assertTrue(contents("dxfo1").contains(spec));
		runAndPress("Yes");
		assertFalse(contents("dxfo1").contains(spec));

		// Spec is put back so that each following mode starts from the same state.
		session.getComponent("dxfo1").add("contents", spec);
		prefs.setStringValues("TCPB_CutAction_Mode", new String[] { "ErrMessage" });
		String[] listed = new String[1];
		// The lambda copies the first cell of the dialog's table before pressing OK; the
		// one-element array lets it hand that value out.
		StubHost.clickWhenShown("OK", w -> listed[0] = (String) ((JTable) StubHost.find(w, c -> c instanceof JTable)).getValueAt(0, 0));
		Launcher.runCommand(COMMAND, "dxi1");
		assertEquals("000120-Spec", listed[0]);
		assertTrue(contents("dxfo1").contains(spec));

		prefs.setStringValues("TCPB_CutAction_Mode", new String[] { "NoTest" });
		// NoTest removes the object without asking.
		Launcher.runCommand(COMMAND, "dxi1");
		assertFalse(contents("dxfo1").contains(spec));
	}

	@Test
	public void rejections() throws Exception {
		Launcher.runCommand(COMMAND);
		assertEquals("Select the objects to cut first.", StubDialogs.lastMessage);

		// one object without a parent cancels the whole cut
		Launcher.runCommand(COMMAND, "i2", "home");
		assertEquals("An object without a parent cannot be cut.", StubDialogs.lastMessage);
		// Home is unchanged, so i2 was not cut either.
		assertTrue(contents("home").contains(session.getComponent("i2")));

		// outside the checked perspectives nothing is asked, but a BOM view stays under its item
		PlatformUI.setPerspectiveId("com.teamcenter.rac.other");
		Launcher.runCommand(COMMAND, "dxbv1");
		assertEquals("A BOM view cannot be cut from its item.", StubDialogs.lastMessage);
		// The item dxi1 still has its one BOM view.
		assertEquals(1, session.getComponent("dxi1").getRelatedComponents("bom_view_tags").length);
	}

	/** Cuts Spec (000120) and presses the button of the last-reference dialog. */
	private void runAndPress(String button) throws Exception {
		// Started before the command because the thread polls for the dialog; join waits until the
		// button has been pressed.
		Thread click = StubHost.clickWhenShown(button);
		Launcher.runCommand(COMMAND, "dxi1");
		click.join();
	}

	private List<TCComponent> contents(String folder) throws Exception {
		return Arrays.asList(session.getComponent(folder).getRelatedComponents("contents"));
	}
}
