/*
 * Copies a template form with the copy command, then pastes its attributes onto a target with the
 * paste command. Between the two commands, the template is kept in the static
 * TCPB_CopyMasterTemplateCommand.myMasterTemplateComp. One test checks the saved data after a
 * confirmed paste; the other checks each refusal's message and that no value changed.
 */
package com.quavero.rac.commands.copyattributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.StubDialogs;

public class TCPB_PasteIntoTargetCommandTest {

	private static final String COPY = "com.quavero.rac.commands.TCPB_CopyMasterTemplateAction";
	private static final String PASTE = "com.quavero.rac.commands.TCPB_PasteIntoTargetAction";
	private static final Registry REG = Registry.getRegistry(TCPB_PasteIntoTargetCommand.class);

	@Test
	public void copyThenPasteCopiesTemplateAttributesOntoTarget() throws Exception {
		StubHost.start();

		Launcher.runCommand(COPY, "f1");
		// The paste asks for confirmation, which "o" gives.
		StubHost.clickWhenShown("o");
		Launcher.runCommand(PASTE, "cf1");

		String data = StubHost.savedData();
		assertEquals("red", prop(data, "cf1", "user_data_1"));
		// user_data_1 is copied but object_name is not, and the template f1 stays as it was.
		assertEquals("000101", prop(data, "cf1", "object_name"));
		assertEquals("red", prop(data, "f1", "user_data_1"));
		assertEquals("000100", prop(data, "f1", "object_name"));
	}

	@Test
	public void refusedOrCancelledPasteCopiesNothing() throws Exception {
		TCSession session = StubHost.start();
		// f2's own value is kept so the test can show later that the refused paste left it alone.
		String otherType = session.getComponent("f2").getProperty("user_data_1");

		// The static template may still be set from an earlier test, so it is cleared to reach the
		// no-template case.
		TCPB_CopyMasterTemplateCommand.myMasterTemplateComp = null;
		pasteShows("noTemplateSelected", "cf1");

		Launcher.runCommand(COPY, "f1");
		Launcher.runCommand(COPY, "home");
		assertEquals(REG.getString("wrongTargetsMessage"), StubDialogs.lastMessage);
		// The refused copy of home keeps f1 as the template.
		assertSame(session.getComponent("f1"), TCPB_CopyMasterTemplateCommand.myMasterTemplateComp);

		pasteShows("sameTemplateTarget", "f1");
		pasteShows("wrongTargetsMessage", "f2");
		pasteShows("onlyOneTargetAllowed", "cf1", "cf3");
		pasteShows("notTargetOwningSite", "cf2");
		pasteShows("errorWriteAccess", "cf3");

		// Cleared so that the absence of any message after the cancel can be asserted.
		StubDialogs.lastMessage = null;
		StubHost.clickWhenShown("c");
		Launcher.runCommand(PASTE, "cf1");
		assertEquals(null, StubDialogs.lastMessage);

		assertEquals("blue", session.getComponent("cf1").getProperty("user_data_1"));
		assertEquals("green", session.getComponent("cf2").getProperty("user_data_1"));
		assertEquals("yellow", session.getComponent("cf3").getProperty("user_data_1"));
		assertEquals(otherType, session.getComponent("f2").getProperty("user_data_1"));
	}

	private static void pasteShows(String key, String... uids) throws Exception {
		// Cleared so a message left by an earlier step cannot pass for this one; the key labels a
		// failing assert.
		StubDialogs.lastMessage = null;
		Launcher.runCommand(PASTE, uids);
		assertEquals(key, REG.getString(key), StubDialogs.lastMessage);
	}

	/** The value of the object's property in the data file's text. */
	private static String prop(String data, String uid, String name) {
		// Lazy (.*?) with DOTALL takes the body up to the first </object>; the quote before the
		// uid keeps uid "f1" from matching "cf1".
		Matcher o = Pattern.compile("<object[^>]*uid=\"" + uid + "\"[^>]*>(.*?)</object>", Pattern.DOTALL).matcher(data);
		assertTrue(uid, o.find());
		Matcher p = Pattern.compile("<prop[^>]*name=\"" + name + "\"[^>]*>([^<]*)</prop>").matcher(o.group(1));
		assertTrue(uid + " " + name, p.find());
		return p.group(1);
	}
}
