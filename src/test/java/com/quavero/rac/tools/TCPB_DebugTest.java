/*
 * Checks the logging commands run through Launcher.runCommand and the messages written by
 * TCPB_Debug. Messages land in server.log next to StubHost's data file, and ShowDebug also opens a
 * StringViewerDialog with the log. The second test checks which levels get through after DebugOff
 * and TraceOn.
 */
package com.quavero.rac.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.util.StringViewerDialog;

public class TCPB_DebugTest {

	private static String serverLog() throws Exception {
		File log = new File(StubHost.dataFile.getParentFile(), "server.log");
		// A missing log reads as empty, so the contains checks fail and the assertFalse check
		// passes.
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
	}

	@Test
	public void debugOnLogsToTheServerAndShowDebugShowsTheLog() throws Exception {
		StubHost.start();

		Launcher.runCommand("com.quavero.rac.commands.DebugOn");
		TCPB_Debug.debug("weight 50% done");
		Launcher.runCommand("com.quavero.rac.commands.ShowDebug");

		// Each logged message is expected with a "---" prefix.
		assertTrue(serverLog().contains("---weight 50% done"));
		StringViewerDialog viewer = null;
		// When several viewers are showing, the last one Window.getWindows lists is kept.
		for (Window w : Window.getWindows()) {
			if (w instanceof StringViewerDialog && w.isShowing()) {
				viewer = (StringViewerDialog) w;
			}
		}
		JTextArea text = (JTextArea) StubHost.find(viewer, c -> c instanceof JTextArea);
		assertTrue(text.getText().contains("---weight 50% done"));
		viewer.dispose();
	}

	@Test
	public void eachLevelLogsOnlyItsOwnAndHigherMessages() throws Exception {
		StubHost.start();

		Launcher.runCommand("com.quavero.rac.commands.DebugOff");
		// showing the log keeps the level
		Launcher.runCommand("com.quavero.rac.commands.ShowDebug");
		// After DebugOff a debug message is dropped while a warning still gets through; TraceOn
		// then lets trace messages through.
		TCPB_Debug.debug("debug while off");
		TCPB_Debug.warning("warning while off");
		Launcher.runCommand("com.quavero.rac.commands.TraceOn");
		TCPB_Debug.trace("trace while tracing");

		String log = serverLog();
		assertFalse(log.contains("debug while off"));
		assertTrue(log.contains("warning while off"));
		assertTrue(log.contains("trace while tracing"));
	}
}
