/*
 * Checks that the copy-master-template command id, run on item i1, reaches
 * TCPB_CopyMasterTemplateCommand, which keeps the selected component in its static
 * myMasterTemplateComp field.
 */
package com.quavero.rac.handlers;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.quavero.rac.StubHost;
import com.quavero.rac.commands.copyattributes.TCPB_CopyMasterTemplateCommand;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.kernel.TCSession;

public class GenericTest {

	@Test
	public void copyMasterTemplateCommandReachesItsAction() throws Exception {
		TCSession session = StubHost.start();

		Launcher.runCommand("com.quavero.rac.commands.TCPB_CopyMasterTemplateAction", "i1");

		// assertSame needs the very instance the session hands out, not an equal one.
		assertSame(session.getComponent("i1"), TCPB_CopyMasterTemplateCommand.myMasterTemplateComp);
	}
}
