/*
 * Runs the delete command on a fresh sample copy with user.home pointed at a new temp folder, so
 * each test starts without a backup folder. Results are checked in the backup files and the
 * protocol, in the session's components and in StubDialogs messages. StubDialogs.nextAnswer
 * presets the answer to a yes/no question. tearDown restores user.home and clears nextAnswer, so
 * later tests are not affected by either.
 */
package com.quavero.rac.actions.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.quavero.rac.StubHost;
import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.StubDialogs;

public class TCPB_DeleteActionTest {
	private static final String COMMAND = "com.quavero.rac.commands.TCPB_DeleteAction";

	private String userHome;
	/** The backup folder of the sample's preference TCPB_DELBackupTopDir, under a new home folder. */
	private File backup;
	private TCSession session;
	private TCPreferenceService prefs;

	@Before
	public void setUp() throws Exception {
		userHome = System.getProperty("user.home");
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		// Only the expected path is built here; nothing is created.
		backup = new File(home, "PLM_DeleteBackup");
		session = StubHost.start();
		prefs = session.getPreferenceService();
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", userHome);
		StubDialogs.nextAnswer = null;
	}

	@Test
	public void deleteBacksUpTheDatasetFilesThenDeletesIt() throws Exception {
		Launcher.runCommand(COMMAND, "dxd1");

		// dataset "Spec 1/2: draft?" under revision 000120/A
		File folder = new File(backup, "000120_A/Spec 1_2_ draft_");
		// Names are made file-safe: revision 000120/A becomes 000120_A, and "Spec 1/2: draft?"
		// becomes "Spec 1_2_ draft_", with each "/", ":" and "?" turned into "_".
		assertEquals("Specification, part 1 of 2.\n", new String(Files.readAllBytes(new File(folder, "spec.txt").toPath()), "UTF-8"));
		assertTrue(new File(folder, "spec-notes.txt").isFile());
		// Entries are separated by ";": the revision with its type, the dataset with its type,
		// then the backed-up file's path relative to the backup folder.
		List<String> lines = Files.readAllLines(new File(backup, "protocoll.txt").toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(1), lines.get(1).endsWith(":000120/A (ItemRevision);Spec 1/2: draft? (Text);000120_A/Spec 1_2_ draft_/spec-notes.txt"));
		// savedData closes the session, so the deletion has been written to the data file.
		assertFalse(StubHost.savedData().contains("dxd1"));
	}

	@Test
	public void anObjectTheUserMayNotModifyIsRefusedAndKept() throws Exception {
		// nrd2 is refused, while d1 in the same run is still backed up and deleted.
		Launcher.runCommand(COMMAND, "nrd2", "d1");

		assertEquals("000131-Notes may not be deleted", StubDialogs.lastMessage);
		assertNotNull(session.getComponent("nrd2"));
		assertNotNull(session.getComponent("nrf2"));
		assertFalse(new File(backup, "000131_A").exists());
		assertTrue(new File(backup, "000100_A/000100-Notes/notes.txt").isFile());
		assertNull(session.getComponent("d1"));
	}

	@Test
	public void serverObjectionIsAskedInQuestionModeAndStopsInOthers() throws Exception {
		// Plate lies in Home and in Project X, so the server check objects (919303)
		prefs.setStringValues("TCPB_DeleteAction_Mode", new String[0]);
		// The empty preference gives the mode that asks, and the preset No keeps the item.
		StubDialogs.nextAnswer = false;
		Launcher.runCommand(COMMAND, "i2");
		assertEquals("000101-Plate is still referenced by Home, Project X.\nDo you still want to continue with delete?", StubDialogs.lastMessage);
		assertNotNull(session.getComponent("i2"));

		prefs.setStringValues("TCPB_DeleteAction_Mode", new String[] { "ErrMessage" });
		// In ErrMessage mode the preset Yes is never used: the message has no question, and the
		// item stays.
		StubDialogs.nextAnswer = true;
		Launcher.runCommand(COMMAND, "i2");
		assertEquals("000101-Plate is still referenced by Home, Project X.", StubDialogs.lastMessage);
		assertNotNull(session.getComponent("i2"));

		prefs.setStringValues("TCPB_DeleteAction_Mode", new String[] { "Question" });
		// nextAnswer is still true, so Question mode deletes the item together with its revision
		// i2r1.
		Launcher.runCommand(COMMAND, "i2");
		assertNull(session.getComponent("i2"));
		assertNull(session.getComponent("i2r1"));
	}

	@Test
	public void backupRules() throws Exception {
		// the backup folder cannot be made: asked, and No keeps the dataset
		Files.write(backup.toPath(), new byte[0]);
		StubDialogs.nextAnswer = false;
		Launcher.runCommand(COMMAND, "dxd1");
		assertTrue(StubDialogs.lastMessage, StubDialogs.lastMessage.startsWith("This is no directory:\n" + backup.getPath() + "\nFailed to back up"));
		assertNotNull(session.getComponent("dxd1"));

		// a folder of the dataset's name is there already: the files go to a numbered one
		backup.delete();
		new File(backup, "000120_A/Spec 1_2_ draft_").mkdirs();
		Launcher.runCommand(COMMAND, "dxd1");
		// The taken name gets the suffix "_01".
		assertTrue(new File(backup, "000120_A/Spec 1_2_ draft__01/spec.txt").isFile());
		assertNull(session.getComponent("dxd1"));

		// a central backup folder turns the client backup off; the dataset is deleted all the same
		prefs.setStringValues("TCPB_DELBackupTopDirCentral", new String[] { "/central/backup" });
		Launcher.runCommand(COMMAND, "d1");
		// Without a 000100_A folder, no client backup was written.
		assertFalse(new File(backup, "000100_A").exists());
		assertNull(session.getComponent("d1"));
	}
}
