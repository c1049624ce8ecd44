package com.quavero.rac.handlers;

import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.quavero.rac.commands.copyattributes.TCPB_CopyMasterTemplateCommand;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.kernel.TCSession;

public class GenericTest {

	@Test
	public void copyMasterTemplateCommandReachesItsAction() throws Exception {
		System.setProperty("stub.headless", "true");
		File dir = Files.createTempDirectory("plm").toFile();
		File data = new File(dir, "sample.xml");
		Files.copy(new File("stubs/data/sample.xml").toPath(), data.toPath());
		TCSession session = Launcher.start(data);

		Launcher.runCommand("com.quavero.rac.commands.TCPB_CopyMasterTemplateAction", "i1");

		assertSame(session.getComponent("i1"), TCPB_CopyMasterTemplateCommand.myMasterTemplateComp);
	}
}
